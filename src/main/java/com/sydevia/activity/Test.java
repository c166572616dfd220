/*
 * Runs a timed registration test. While the button has started it, every 30-second handler tick
 * registers a new user and requests an email code through FunSDK. Each reply is counted per kind,
 * and its elapsed time is checked against 2 s and 5 s. A line is prepended to an on-screen log,
 * which is written to a file once it passes 1000 characters.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Test extends BaseActivity{
    TextView _tvReal;
    TextView _tvTotal;
    Button _btnOpt;

    Handler _handler;

    String _infos = "";
    /**
     * 0 means stopped and 1 means running; OnClicked toggles it and each handler tick reads it.
     */
    int _nState = 0;
    /**
     * The counter arrays use index 0 for user registration (reply 5048) and index 1 for the email
     * code (reply 5041).
     */
    int []_nSuccess = new int[2];
    int []_nTotal = new int[2];
    int []_nTimeout = new int[2];
    int []_nTimeout2 = new int[2];
    int _index = 1;
    long _nStartTimes;
    String _strUser;
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);

        FunSDK.SysInitNet("rps.service.example", 0);

        _tvReal = (TextView)findViewById(R.id.tvRealInfo);
        _tvTotal = (TextView)findViewById(R.id.tvAllInfo);
        _btnOpt = (Button)findViewById(R.id.btnOpterate);
        _btnOpt.setOnClickListener(this);
        _handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if( msg.what == 1 && _nState == 1 )
                {
                    RegUser();
                }
                // Re-posts itself after every message, so ticks keep coming every 30 s whether or
                // not the test is running, until onDestroy removes them.
                sendEmptyMessageDelayed(1, 30 * 1000);
                super.handleMessage(msg);
            }
        };
        _handler.sendEmptyMessage(1);
    }

    void RegUser()
    {
        // A name of "T" plus 14 digits, down to the second, so registrations 30 s apart do not
        // collide.
        _strUser = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        // Both replies measure their time from this one start, so the email-code time includes the
        // wait for registration.
        _nStartTimes = System.currentTimeMillis();
        FunSDK.SysNoValidatedRegister(GetId(), _strUser, "123456qwe", 0 );
        FunSDK.SysSendEmailCode(GetId(), "tester@mail.example", 0 );
    }
    @Override
    public void OnClicked(int id)
    {
        if( id == R.id.btnOpterate )
        {
            if( _nState == 0 )
            {
                _nState++;
                _tvReal.setText("Waiting...");
                _btnOpt.setText("Stop");
            }
            else{
                _nState = 0;
                _btnOpt.setText("Start");
            }
        }

    }

    String GetCurTime()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    void UpdateInfo(String strInfo)
    {
        // The newest entry goes first; the summary shows failed/total/over 5 s/over 2 s, for
        // example 2/10/1/3 when 8 of 10 succeeded.
        _infos = "[" + _index + "_" + GetCurTime() + "]" + strInfo + _infos;
        _tvReal.setText(_infos);

        _tvTotal.setText(
            "用户注册：" + (_nTotal[0] - _nSuccess[0]) + "/" + _nTotal[0] + "/" + _nTimeout[0] + "/" + _nTimeout2[0] + "(失败/全部/>5秒/>2秒)\r\n" +
            "验证码发送：" + (_nTotal[1] - _nSuccess[1]) + "/" + _nTotal[1] + "/" + _nTimeout[1] + "/" + _nTimeout2[1]);

        if( _infos.length() > 1000 )
        {
            FunSDK.GNWriteFile("/sdcard/UsrRegTest.txt", _infos.getBytes());
            _infos = "";
        }

        _index++;
    }

    String ToLogInfo(int nSeq, int nRet, String strInfo)
    {
        long nTTS =  (System.currentTimeMillis() - _nStartTimes);

        // The timeout buckets do not overlap: 6000 ms counts only as over 5 s, and 3000 ms counts
        // only as over 2 s.
        if( nTTS > 5000 )
        {
            if( 5048 == nSeq )
                _nTimeout[0]++;
            else
                _nTimeout[1]++;
        }
        else if( nTTS > 2000 )
        {
            if( 5048 == nSeq )
                _nTimeout2[0]++;
            else
                _nTimeout2[1]++;
        }

        strInfo = "\r\n[" + _strUser + "]" + strInfo;
        if( nRet >= 0 )
        {
            strInfo += "成功[" + nTTS + "]\r\n\r\n";
        }
        else
        {
            strInfo += "失败[" + nTTS + "][E=" + nRet + "]\r\n\r\n";
        }

        return strInfo;
    }
    @Override
    public int OnFunSDKResult(Message msg,MsgContent msgContent)
    {
        switch (msg.what)
        {
            case 5041:
            {
                if( msg.arg1 >= 0 )
                {
                    _nSuccess[1]++;
                }
                _nTotal[1]++;
                UpdateInfo(ToLogInfo(msg.what, msg.arg1, "验证码"));
                break;
            }
            case 5048:
            {
                if( msg.arg1 >= 0 )
                {
                    _nSuccess[0]++;
                }
                _nTotal[0]++;
                UpdateInfo(ToLogInfo(msg.what, msg.arg1, "用户注册"));
                break;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        _nState = 0;
        _handler.removeMessages(1);
        _handler = null;
    }

    @Override
    protected boolean initLoginMode(boolean ShakeLogin) {
        return false;
    }
}
