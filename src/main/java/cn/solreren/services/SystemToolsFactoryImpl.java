package cn.solreren.services;

import android.os.Build;

import talvimex.sip.ui.MyApplication;

public class SystemToolsFactoryImpl extends SystemToolsFactory {

    @Override
    public String getDeviceName() {
        return Build.MODEL;
    }

    @Override
    public int getVersionCode() {
        return MyApplication.getInstance().getVersionCode();
    }

    @Override
    public String getVersionName() {
        return MyApplication.getInstance().getVersionName();
    }

    @Override
    public String getOsName() {
        return "android";
    }

    @Override
    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCertInfo() {
        return MyApplication.getInstance().getCertInfo();
    }
}
