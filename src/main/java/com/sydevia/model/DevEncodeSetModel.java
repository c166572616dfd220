package com.sydevia.model;

import com.basic.G;
import com.lib.DevSDK;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.entity.ResolutionInfo;

import java.util.List;

/**
 * The encode settings being edited (Simplify.Encode, Record, EncodeCapability, ...) and the
 * encode-power arithmetic over them. Resolution indexes are those of ResolutionInfo (the bits of
 * the capability masks); the tables have one more entry (20) for a resolution the app does not know.
 */
public class DevEncodeSetModel {
    public static final int N_RESOLUTION_COUNT = 20;

    /** Resolution names as shown, by index. */
    public static final String[] s_res_str_0 = {"D1(704*576)", "HD1(352*576)", "BCIF(704*288)", "CIF(352*288)",
            "QCIF(176*144)", "VGA(640*480)", "QVGA(320*240)", "SVCD(480*480)", "QQVGA(160*128)", "ND1(240*192)",
            "960H(928*576)", "720P(1280*720)", "960P(1280*960)", "UXGA(1600*1200)", "1080P(1920*1080)",
            "WUXGA(1920*1200)", "2.5M(1872*1408)", "5M(3744*1408)", "3M(2048*1536)", "5M(2592*1944)", ""};

    /** Pixels of one frame by resolution index: encode power is counted in pixels per second. */
    public static final int[] s_fps = {704 * 576, 352 * 576, 704 * 288, 352 * 288, 176 * 144, 640 * 480, 320 * 240,
            480 * 480, 160 * 128, 240 * 192, 928 * 576, 1280 * 720, 1280 * 960, 1600 * 1200, 1920 * 1080, 1920 * 1200,
            1872 * 1408, 3744 * 1408, 2048 * 1536, 2592 * 1944, 704 * 576};

    /** Width / height by resolution index (4:3 for the unknown one). */
    public static final float[] s_scale = {704f / 576, 352f / 576, 704f / 288, 352f / 288, 176f / 144, 640f / 480,
            320f / 240, 480f / 480, 160f / 128, 240f / 192, 928f / 576, 1280f / 720, 1280f / 960, 1600f / 1200,
            1920f / 1080, 1920f / 1200, 1872f / 1408, 3744f / 1408, 2048f / 1536, 2592f / 1944, 4f / 3};

    public HandleConfigData<Object> mConfigData;
    public List<SimplifyEncodeBean> mSimplifyEncodeBean;
    public List<RecordParamBean> mRecordParamBean;
    /** Channel 0 of the two lists above, the values edited and saved. */
    public SimplifyEncodeBean mSimplifyInfo;
    public RecordParamBean mRecordInfo;
    public EncodeCapabilityBean mEncodeCapabilityInfo;
    public NetCommon mNetCommon;
    public SystemInfoBean mSystemInfoBean;

    /** Pixels of one frame at the resolution; the first size for an index out of the table. */
    public int GetResolutionSize(int resIndex) {
        return resIndex < 0 || resIndex > N_RESOLUTION_COUNT ? s_fps[0] : s_fps[resIndex];
    }

    /** Encode power left after a sub stream at resIndex and fps frames per second. */
    public int GetLastAbility(int encodePower, int resIndex, int fps) {
        return encodePower - GetResolutionSize(resIndex) * fps;
    }

    /** The resolutions of mask resMark that fit power at fps frames per second. */
    public int GetResMark(int power, int fps, int resMark) {
        int mark = 0;
        for (int i = 0; i <= N_RESOLUTION_COUNT; i++) {
            if ((1 << i & resMark) != 0 && GetResolutionSize(i) * fps <= power) {
                mark |= 1 << i;
            }
        }
        return mark;
    }

    /** Main stream resolutions of the channel (else of the first encode info); 0 before the capability is read. */
    public int GetMainResMark() {
        if (mEncodeCapabilityInfo == null) {
            return 0;
        }
        int mark = G.getIntFromHex(mEncodeCapabilityInfo.ImageSizePerChannel[0]);
        return mark != 0 ? mark : G.getIntFromHex(mEncodeCapabilityInfo.EncodeInfo.get(0).ResolutionMask);
    }

    /** Sub stream resolutions allowed with main resolution resIndex (else those of the first combined info). */
    public int GetSubResMark(int resIndex) {
        int mark = G.getIntFromHex(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][resIndex]);
        return mark != 0 ? mark : G.getIntFromHex(mEncodeCapabilityInfo.CombEncodeInfo.get(0).ResolutionMask);
    }

    public int getMainMaxRate(int resIndex) {
        return DevSDK.GetMainMaxRate(G.getIntFromHex(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]),
                G.getIntFromHex(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][resIndex]), resIndex, 0);
    }

    /** Default bit rate of the main stream at resolution resIndex and quality. */
    public int getNetRate(int resIndex, int quality) {
        SimplifyEncodeBean.MainFormat.Video v = mSimplifyInfo.MainFormat.Video;
        int comp = "H.264".equals(v.Compression) ? 7 : "H.265".equals(v.Compression) ? 8 : -1;
        return DevSDK.GetDefaultBitRate(comp, resIndex, quality, v.GOP, v.FPS, 0, DataCenter.Instance().mDevType);
    }

    /**
     * Fills rate (main power, sub mask, main resolution, main fps, sub resolution, sub fps) and
     * returns true when the sub stream had to be lowered to fit; rate[4] and rate[5] are then the
     * new sub resolution and fps.
     */
    public boolean checkSubResRate(int[] rate, int resIndex) {
        if (rate == null || rate.length < 6) {
            return false;
        }
        rate[0] = G.getIntFromHex(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
        rate[1] = G.getIntFromHex(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][resIndex]);
        rate[2] = resIndex;
        rate[3] = mSimplifyInfo.MainFormat.Video.FPS;
        rate[4] = ResolutionInfo.GetIndex(mSimplifyInfo.ExtraFormat.Video.Resolution);
        rate[5] = mSimplifyInfo.ExtraFormat.Video.FPS;
        return DevSDK.CheckSubResRate(rate) > 0;
    }
}
