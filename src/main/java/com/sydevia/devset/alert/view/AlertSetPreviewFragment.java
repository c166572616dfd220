/*
 * Shows a live preview from a device with a drawing layer on top, where the user marks an alert
 * area or line, and hands the drawn vertices back out. initData wires the player and the drawing
 * view right after the layout is inflated. The lifecycle callbacks start, stop and destroy the
 * player. videoBufferEnd resizes the drawing layer to the video's aspect ratio once buffering
 * finishes. Undo availability from the drawing view is forwarded to the host activity, and
 * getConvertPoint scales vertices from view pixels to an 8192-unit grid.
 */
package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseFragment;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.view.DrawGeometry;
import com.ui.controls.listener.RevokeStateListener;
import com.xm.csee.R;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.xinterface.VideoBufferEndListener;

import java.util.ArrayList;
import java.util.List;

public class AlertSetPreviewFragment extends BaseFragment implements RevokeStateListener, VideoBufferEndListener {
    /**
     * Side length of the square grid that getConvertPoint maps drawn coordinates onto.
     */
    private static final int CONVERT_PARAMETER = 8192;
    private View mLayout;
    private MonitorPlayer mMonitorPlayer;
    private DrawGeometry mDrawGeometry;

    @Override
    public View MyOnCreate(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mLayout = layoutInflater.inflate(R.layout.fragment_alert_set_preview, viewGroup);
        initData();
        return mLayout;
    }

    private void initData() {
        mMonitorPlayer = new MonitorPlayer(getContext(), 1, (ViewGroup) mLayout.findViewById(R.id.video_view));
        mMonitorPlayer.setNeedCorrectFishEye(false);
        // Registering here makes videoBufferEnd run when buffering ends, which is where the
        // drawing layer gets its final size.
        mMonitorPlayer.setVideoBufferEndListener(this);
        mDrawGeometry = mLayout.findViewById(R.id.shape_view);
        // Lets the drawing view report whether an undo step is available; OnRevokeStateChange
        // relays it.
        mDrawGeometry.setOnRevokeStateListener(this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    public void onResume() {
        super.onResume();
        if (mMonitorPlayer != null) {
            mMonitorPlayer.start();
        }
    }

    @Override
    public void onPause() {
        // Playback runs only between onResume and onPause, and onDestroy then releases the player.
        if (mMonitorPlayer != null) {
            mMonitorPlayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMonitorPlayer != null) {
            mMonitorPlayer.destroy();
        }
        super.onDestroy();
    }

    /**
     * 设置绘制区域的类型
     */
    public void setDrawGeometryType(int type) {
        if (mDrawGeometry != null){
            mDrawGeometry.setGeometryType(type);
        }
    }

    public void revokeStep(){
        if (mDrawGeometry != null){
            mDrawGeometry.retreat();
        }
    }

    public List<Points> getVertex(){
        List<Points> temps = new ArrayList<>();
        for (GeometryPoints geometryPoint : mDrawGeometry.getVertex()) {
            temps.add(new Points(geometryPoint.x, geometryPoint.y));
        }
        return temps;
    }

    /**
     * 将绘制的顶点坐标转换到 8192*8192 的区域去
     */
    public List<Points> getConvertPoint(){
        //如果要获取周界顶点坐标，需要将坐标转换一下
        List<Points> points = getVertex();
        for (Points point : points) {
            // Divides by the drawing view's current size, so its full width and height both map to
            // 8192; call this only after layout, when getWidth and getHeight are non-zero.
            point.setX((int) (point.getX() / mDrawGeometry.getWidth() * CONVERT_PARAMETER));
            point.setY((int) (point.getY() / mDrawGeometry.getHeight() * CONVERT_PARAMETER));
        }
        return points;
    }

    /**
     * The host must be an AlertSetActivity, since any other activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void OnRevokeStateChange(boolean state) {
        ((AlertSetActivity)getActivity()).changeRevokeState(state);
    }

    /**
     * 设置绘制线的方向
     */
    public void setAlertLineDirection(int direction){
        mDrawGeometry.setLineDirection(direction);
    }

    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        mMonitorPlayer.changeSurfaceViewRatio(mMonitorPlayer.getScale());

        ViewGroup.LayoutParams lpdt = mDrawGeometry.getLayoutParams();
        float ratioSurfaceView = mMonitorPlayer.getScale();
        int width = mDrawGeometry.getWidth();
        int height = mDrawGeometry.getHeight();
        float ratioGl = (width * 1.0f) / (height * 1.0f);
        // Shrinks whichever side is too long so the layer matches the video scale: a 1000x500
        // layer with scale 1.5 has ratio 2.0, so width becomes 750; a 400x400 layer with scale 1.5
        // keeps its width and height becomes 266.
        if (ratioGl > ratioSurfaceView) {
            width = (int) (height * ratioSurfaceView);
        } else {
            height = (int) (width / ratioSurfaceView);
        }
        lpdt.width = width;
        lpdt.height = height;
        mDrawGeometry.setLayoutParams(lpdt);
        mDrawGeometry.setBackground(getResources().getDrawable(R.drawable.smart_analyze_canvas_bg));
        mDrawGeometry.requestLayout();
    }
}
