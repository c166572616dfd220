/*
 * Fetches device configuration as JSON through FunSDK, parses it into objects, and copies chosen
 * fields to and from registered ConfigView bindings. One shared instance registers with FunSDK
 * once. Requests go out through DevGetConfigByJson, DevSetConfigByJson and DevCmdGeneral, and
 * replies come back in OnFunSDKResult, which passes data to dealWithData and then to
 * triggeredListener to notify listeners. Three maps hold the shared state: mConfigMap (per config
 * name, a target Class or a parsed object), mFields (reflected field owners) and mViewMap (view
 * bindings), the last two matched by a "configName:" key prefix. Views must be added before a
 * reply arrives to be filled, and saveConfig copies view values back into the object before
 * sending it.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.annotation.JSONField;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.ErrorManager;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.data.ConfigView;
import com.sydevia.utils.FieldUtils;
import com.sydevia.xinterface.OnConfigViewListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ConfigManager implements IFunSDKResult {

    public static final String TAG = "ConfigManager";

    public static final int CONFIG_TYPE_GET = 0;
    public static final int CONFIG_TYPE_SET = 1;
    public static final int CONFIG_TYPE_CMD = 2;
    /**
     * Replaced on every call to the four-argument getInstance, even with null, and used for every
     * LoadingDialog call.
     */
    private Context mContext;
    /**
     * Handle returned by FunSDK.RegUser; passed as the first argument of every request so that
     * replies reach OnFunSDKResult.
     */
    private int mUserId;
    /**
     * Static and kept across getInstance calls; a null devId argument leaves the previous device
     * in place.
     */
    private static String mDevId;
    /**
     * Holds either the Class to parse into, set before a reply arrives, or the parsed object
     * (possibly an ArrayList); getConfig(String) hides the Class placeholder by returning null.
     */
    private HashMap<String, Object> mConfigMap = new HashMap<String, Object>();
    /**
     * Keyed by ConfigView key text plus id, so adding a second view with the same key and id
     * replaces the first.
     */
    private HashMap<Object, ConfigView> mViewMap = new HashMap<Object, ConfigView>();
    /**
     * Filled by FieldUtils.getFields with a "configName:" prefix; bindConfigToView and saveValue
     * look entries up by ConfigView.getClassName().
     */
    private HashMap<String, Object> mFields = new HashMap<String, Object>();
    /**
     * Static and shared by all callers; every registered listener hears every result, whichever
     * config name or tag it registered under.
     */
    private static HashMap<String, OnConfigViewListener> mListeners;
    private static ConfigManager mInstance;

    /**
     * Runs once, because getInstance only constructs when no instance exists, so the listener map
     * and the FunSDK registration are each created a single time.
     */
    private ConfigManager() {
        mListeners = new HashMap<String, OnConfigViewListener>();
        mUserId = FunSDK.RegUser(this);
    }

    /**
     * Creates the instance on first use; later calls only update the device id and add the
     * listener, and null arguments leave existing values untouched.
     */
    public static ConfigManager getInstance(String listenerTag, String devId, OnConfigViewListener onConfigViewListener) {
        if (null == mInstance) {
            mInstance = new ConfigManager();
        }
        if (devId != null) {
            mDevId = devId;
        }
        if (onConfigViewListener != null) {
            mListeners.put(listenerTag, onConfigViewListener);
        }
        return mInstance;
    }

    /**
     * Same as the three-argument form, but the context is always overwritten, even with null.
     */
    public static ConfigManager getInstance(Context context, String listenerTag, String devId, OnConfigViewListener onConfigViewListener) {
        if (null == mInstance) {
            mInstance = new ConfigManager();
        }
        mInstance.mContext = context;
        if (devId != null) {
            mDevId = devId;
        }
        if (onConfigViewListener != null) {
            mListeners.put(listenerTag, onConfigViewListener);
        }
        return mInstance;
    }

    /** 设置 Context */
    public void setContext(Context context) {
        mContext = context;
    }

    /** 设置设备ID */
    public void setDevId(String devId) {
        mDevId = devId;
    }

    /**
     * 配置对象与View的关联
     * 
     * @param configView 配置项对应的View
     */
    public void addConfigView(ConfigView configView) {
        // The key is the ConfigView key concatenated with its id; the clear, bind and save methods
        // find it by its "configName:" prefix.
        mViewMap.put(configView.getKey() + configView.getId(), configView);
    }

    /**
     * 添加监听事件
     * 
     * @param listenerTag 标识
     * @param onConfigViewListener 监听事件
     */
    public void addListener(String listenerTag, OnConfigViewListener onConfigViewListener) {
        if (onConfigViewListener != null) {
            mListeners.put(listenerTag, onConfigViewListener);
        }
    }

    /**
     * 清除配置对象与View的关联
     * 
     * @param configClass 配置名称
     */
    public void clearConfigView(String configClass) {
        // Matching keys are collected first and removed afterwards, because removing from the map
        // during the entry-set iteration would throw ConcurrentModificationException.
        ArrayList<Object> keys = new ArrayList<Object>();
        Iterator<Entry<Object, ConfigView>> iterator = mViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ConfigView> entry = (Map.Entry<Object, ConfigView>) iterator.next();
            if (entry.getKey() instanceof String && ((String) entry.getKey()).startsWith(configClass + ":")) {
                keys.add(entry.getKey());
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            if (mViewMap.containsKey(keys.get(i))) {
                mViewMap.remove(keys.get(i));
            }
        }
        keys.clear();
    }

    /**
     * 清除配置对象与View的关联
     * 
     * @param activity activity
     */
    public void clearConfigView(Activity activity) {
        ArrayList<Object> keys = new ArrayList<Object>();
        Iterator<Entry<Object, ConfigView>> iterator = mViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ConfigView> entry = (Map.Entry<Object, ConfigView>) iterator.next();
            ConfigView configView = entry.getValue();
            // A null activity matches nothing, so nothing is removed.
            if (activity != null && activity.equals(configView.getActivity())) {
                keys.add(entry.getKey());
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            if (mViewMap.containsKey(keys.get(i))) {
                mViewMap.remove(keys.get(i));
            }
        }
        keys.clear();
    }

    /**
     * 移除设备配置
     * 
     * @param configName 配置类型名称
     */
    public void removeConfig(String configName) {
        // Does nothing for an unknown name; otherwise it drops that config's field entries, view
        // bindings and stored object, so the next updateConfigView fetches from the device again.
        if (mConfigMap.containsKey(configName)) {
            ArrayList<String> keys = new ArrayList<String>();
            Iterator<Entry<String, Object>> iterator = mFields.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                String key = entry.getKey();
                if (key.startsWith(configName + ":")) {
                    keys.add(key);
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                if (mFields.containsKey(keys.get(i))) {
                    mFields.remove(keys.get(i));
                }
            }
            clearConfigView(configName);
            mConfigMap.remove(configName);
        }
    }

    /**
     * 移除监听事件
     * 
     * @param listenerTag 监听事件标识
     */
    public void removeListener(String listenerTag) {
        if (mListeners.containsKey(listenerTag)) {
            mListeners.remove(listenerTag);
        }
    }

    /**
     * 获取配置获取显示到View上
     * 
     * @param configName 配置名称
     * @param channel 通道号
     * @param configClass 配置所对应的类
     * @param showLoadingDialog 结果返回时是否关闭Loading Dialog
     */
    public void updateConfigView(String configName, int channel, Class<?> configClass, boolean showLoadingDialog) {
        // Uses a default timeout of 5000.
        updateConfigView(configName, channel, 5000, configClass, showLoadingDialog);
    }

    /**
     * 获取配置获取显示到View上
     * 
     * @param configName 配置名称
     * @param channel 通道号
     * @param timeout 超时时间
     * @param configClass 配置所对应的类
     * @param showLoadingDialog 结果返回时是否关闭Loading Dialog
     */
    public void updateConfigView(String configName, int channel, int timeout, Class<?> configClass, boolean showLoadingDialog) {
        LoadingDialog.getInstance(mContext).show();
        // When the config is already stored, the views are filled and success is reported at once,
        // with no device request.
        if (mConfigMap.containsKey(configName)) {
            bindConfigToView(configName);
            triggeredListener(configName, true, CONFIG_TYPE_GET, showLoadingDialog);
        } else {
            // The Class is stored as a placeholder that dealWithData parses the reply into.
            mConfigMap.put(configName, configClass);
            // The last argument is the sequence value: 0 when the dialog should close on reply and
            // -1 otherwise, because OnFunSDKResult treats seq != -1 as "dismiss". For example,
            // showLoadingDialog=false sends -1, and the reply leaves the dialog open.
            FunSDK.DevGetConfigByJson(mUserId, mDevId, configName, 1024, channel, timeout, showLoadingDialog ? 0 : -1);
        }
    }

    /**
     * 获取Config
     * 
     * @param configName 配置名称
     * @param channel 通道号
     * @param configClass 配置所对应的类
     * @param showLoadingDialog 结果返回时是否关闭Loading Dialog
     */
    public void updateConfig(String configName, int channel, Class<?> configClass, boolean showLoadingDialog) {
        updateConfig(configName, channel, 5000, configClass, showLoadingDialog);
    }

    /**
     * 获取Config
     * 
     * @param configName 配置名称
     * @param channel 通道号
     * @param timeout 超时时间
     * @param configClass 配置所对应的类
     * @param showLoadingDialog 结果返回时是否关闭Loading Dialog
     */
    public void updateConfig(String configName, int channel, int timeout, Class<?> configClass, boolean showLoadingDialog) {
        LoadingDialog.getInstance(mContext).show();
        // Unlike updateConfigView, this always asks the device; an already parsed object stays in
        // place, and the reply is parsed into its class.
        if (!mConfigMap.containsKey(configName)) {
            mConfigMap.put(configName, configClass);
        }
        FunSDK.DevGetConfigByJson(mUserId, mDevId, configName, 1024, channel, timeout, showLoadingDialog ? 0 : -1);
    }

    /**
     * 更新Config
     * 
     * @param configName 配置名称
     * @param jsonData 配置内容的json
     * @param configClass 配置所对应的类
     * @return boolean 是否更新成功
     */
    public boolean updateConfig(String configName, String jsonData, Class<?> configClass) {
        LoadingDialog.getInstance(mContext).show();
        if (!mConfigMap.containsKey(configName)) {
            mConfigMap.put(configName, configClass);
        }
        // Parses the given JSON locally and at once; passing true closes the dialog when listeners
        // are notified.
        return dealWithData(jsonData, configName, CONFIG_TYPE_GET, true);
    }

    /**
     * 获取配置
     * 
     * @param configClass 配置所对应的Class
     * @param configName 配置类型名称
     */
    public Object getConfig(String configName, Class<?> configClass) {
        // The class argument is ignored, and the stored value is returned as is, which may still
        // be the Class placeholder.
        if (mConfigMap.containsKey(configName)) {
            return mConfigMap.get(configName);
        }
        return null;
    }

    /**
     * 获取配置
     * 
     * @param configName 配置类型名称
     */
    public Object getConfig(String configName) {
        if (mConfigMap.containsKey(configName)) {
            Object object = mConfigMap.get(configName);
            // A stored Class means no reply has been parsed yet, so the caller gets null.
            if (object != null && object instanceof Class<?>) {
                return null;
            }
            return object;
        }
        return null;
    }

    /**
     * 发送指令
     * 
     * @param command 指令
     * @param jsonData 指令所对应的json数据
     * @param configName 配置类型名称
     */
    public void sendCmd(String configName, int command, String jsonData, Class<?> configClass, boolean showLoadingDialog) {
        LoadingDialog.getInstance(mContext).show();
        // Any parsed object is replaced by the Class, so a reply carrying data is parsed fresh
        // into that class.
        mConfigMap.put(configName, configClass);
        FunSDK.DevCmdGeneral(mUserId, mDevId, command, configName, -1, 5000, jsonData != null ? jsonData.getBytes() : null, -1, showLoadingDialog ? 0 : -1);
    }

    /**
     * 发送指令
     * 
     * @param command 指令
     * @param msgData 指令所对应的二进制数据
     * @param showLoadingDialog 结果返回时是否关闭Loading Dialog
     */
    public void sendCmd(String configName, int command, byte[] msgData, boolean showLoadingDialog) {
        LoadingDialog.getInstance(mContext).show();
        // mConfigMap is not touched here, so a reply with data reaches dealWithData under an
        // unknown name, which reports success without parsing.
        FunSDK.DevCmdGeneral(mUserId, mDevId, command, configName, 1024, 5000, msgData, -1, showLoadingDialog ? 0 : -1);
    }

    /** 判断改变的数据是否需要保存 */
    public boolean isNeedSave(String configName) {
        // Takes a JSON snapshot, copies view values into the object, and takes a second snapshot.
        // It then parses the old JSON back into a fresh object so that the check leaves the stored
        // config unchanged. It returns true when the two snapshots differ.
        Object config = mConfigMap.get(configName);
        String oldData = HandleConfigData.getSendData(configName, "0x01", config);
        if (config != null) {
            saveValue(configName);
            String newData = HandleConfigData.getSendData(configName, "0x01", config);
            HandleConfigData configData = new HandleConfigData<>();
            if (configData.getDataObj(oldData, config.getClass())) {
                Object restored = configData.getObj();
                mConfigMap.put(configName, restored);
                FieldUtils.getFields(mFields, restored.getClass(), restored, configName + ":");
            } else {
                // If the old snapshot cannot be parsed back, the whole config and its bindings are
                // dropped.
                removeConfig(configName);
            }
            return !StringUtils.contrast(oldData, newData);
        }
        return false;
    }

    /**
     * 保存配置到设备
     * 
     * @param configName 配置名称
     * @param channel 通道号
     * @param showLoadingDialog 结果返回时是否关闭Loading Dialog
     */
    public boolean saveConfig(String configName, int channel, boolean showLoadingDialog) {
        LoadingDialog.getInstance(mContext).show();
        Object config = mConfigMap.get(configName);
        HandleConfigData.getSendData(HandleConfigData.getFullName(configName, channel), "0x01", config);
        // With no stored config, nothing is sent and false is returned.
        if (config != null) {
            // View values are written into the config object before it is serialized, so on-screen
            // edits are what gets sent.
            saveValue(configName);
            String newData = HandleConfigData.getSendData(HandleConfigData.getFullName(configName, channel), "0x01", config);
            // The body is built under the channel-qualified name from getFullName, but the request
            // itself uses the plain name plus the channel.
            FunSDK.DevSetConfigByJson(mUserId, mDevId, configName, newData, channel, 5000, showLoadingDialog ? 0 : -1);
            return true;
        } else {
            return false;
        }
    }

    /** 清除View数据 */
    public void clearConfigView() {
        // Removes only the view bindings; parsed configs and field entries stay, unlike clear().
        mViewMap.clear();
    }

    /** 清除所有数据 */
    public void clear() {
        mConfigMap.clear();
        mViewMap.clear();
        mFields.clear();
    }

    /** 编辑时，配置对象的值赋给UI Object */
    private void bindConfigToView(String configName) {
        // Fills each binding whose key starts with the config name and a colon.
        Iterator<Entry<Object, ConfigView>> iterator = mViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ConfigView> entry = (Map.Entry<Object, ConfigView>) iterator.next();
            if (entry.getKey() instanceof String && ((String) entry.getKey()).startsWith(configName + ":")) {
                bindConfigToView(configName, entry.getValue());
            }
        }
    }

    /** 编辑时，全部配置对象的值赋给UI Object */
    private void bindConfigToViewAll() {
        Iterator<Entry<Object, ConfigView>> iterator = mViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ConfigView> entry = (Map.Entry<Object, ConfigView>) iterator.next();
            Object configName = entry.getKey();
            if (configName instanceof String) {
                // Uses the text before the first colon as the config name; for example, "Name:x5"
                // gives "Name".
                String[] configStr = ((String) configName).split(":");
                if (configStr.length > 0) {
                    bindConfigToView(configStr[0], entry.getValue());
                }
            }
        }
        // Closes the dialog after all views are filled.
        LoadingDialog.getInstance(mContext).dismiss();
    }

    /** 编辑时，配置对象的某个字段赋给UI Object的某个字段 */
    private void bindConfigToView(String configName, ConfigView configView) {
        // An id of -1 marks a binding filled only by its get method, which receives the whole
        // config object; its result is discarded here.
        if (configView == null) {
            return;
        } else if (configView.getId() == -1) {
            getGetMethodResult(configView, mConfigMap.get(configName));
            return;
        }
        try {
            // The object that owns the field is found by class name in mFields; when it is
            // missing, the view is disabled instead of filled.
            Object object = mFields.get(configView.getClassName());
            if (object == null) {
                configView.setEnable(false);
                return;
            }
            try {
                // Without a field name, the get method computes the displayed value from the
                // config object; a null result leaves the view unchanged.
                if (configView.getFieldName() == null) {
                    Object value = getGetMethodResult(configView, mConfigMap.get(configName));
                    if (value != null) {
                        configView.setValue(value);
                    }
                } else {
                    Field field = object.getClass().getDeclaredField(configView.getFieldName());
                    field.setAccessible(true);
                    // A field is read only if its modifier set is exactly public, or if it carries
                    // JSONField; any other field disables the view.
                    if (field.getModifiers() == Modifier.PUBLIC || field.getAnnotation(JSONField.class) != null) {
                        Object value = field.get(object);
                        // Ability bindings control visibility instead of value: a Boolean is used
                        // directly, and an Integer means visible when it is non-zero.
                        if (configView.isAbility()) {
                            if (value instanceof Boolean) {
                                configView.setVisible((Boolean) value);
                            } else if (value instanceof Integer) {
                                configView.setVisible((Integer) value == 0 ? false : true);
                            }
                        } else {
                            // Text starting with "0x" is turned into an int by G.getIntFromHex
                            // before display.
                            if (value instanceof String && !StringUtils.isStringNULL((String) value) && ((String) value).startsWith("0x")) {
                                value = G.getIntFromHex((String) value);
                            }
                            // The get method receives (config, value) and may replace the value; a
                            // null result keeps the raw field value. Only visible views receive
                            // it.
                            Object result = getGetMethodResult(configView, mConfigMap.get(configName), value);
                            if (result != null) {
                                value = result;
                            }
                            if (configView.isVisible()) {
                                configView.setValue(value);
                            }
                        }
                    } else {
                        configView.setEnable(false);
                    }
                }
            } catch (NoSuchFieldException e) {
                configView.setEnable(false);
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            configView.setEnable(false);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            configView.setEnable(false);
            e.printStackTrace();
        }
    }

    /** 保存UI Object的某个字段的值赋给配置对象的某个字段，配置对象在其他地方保存到设备 */
    private boolean saveValue(String configName, ConfigView configView) {
        // Reverse of bindConfigToView: copies the view's value into the config object and returns
        // whether something was written.
        if (configView == null) {
            return false;
        } else if (configView.getId() == -1) {
            getSetMethodResult(configView, mConfigMap.get(configName));
            return true;
        }
        try {
            Object object = mFields.get(configView.getClassName());
            if (object == null) {
                return false;
            }
            try {
                Object value = configView.getValue();
                // Without a field name, the set method does the storing, called with (config) when
                // the value is null or (config, value) otherwise.
                if (configView.getFieldName() == null) {
                    if (value == null) {
                        getSetMethodResult(configView, mConfigMap.get(configName));
                    } else {
                        getSetMethodResult(configView, mConfigMap.get(configName), value);
                    }
                } else {
                    // The set method may convert the view value; a non-null result is what gets
                    // stored.
                    Object result = getSetMethodResult(configView, mConfigMap.get(configName), value);
                    if (result != null) {
                        value = result;
                    }
                    Field field = object.getClass().getDeclaredField(configView.getFieldName());
                    field.setAccessible(true);
                    Object object2 = null;
                    // For an int field, text is parsed and true/false become 1/0. Non-numeric text
                    // throws NumberFormatException, which is an IllegalArgumentException, so it is
                    // caught below and false is returned.
                    if (field.getType() == int.class) {
                        if (value instanceof String) {
                            object2 = Integer.valueOf(((String) value));
                        } else if (value instanceof Boolean) {
                            object2 = (Boolean) value ? 1 : 0;
                        } else {
                            object2 = value;
                        }
                    } else if (field.getGenericType().toString().contains("java.lang.String")) {
                        if (value instanceof Integer) {
                            object2 = G.getHexFromInt((Integer) value);
                        } else {
                            object2 = "" + value;
                        }
                    } else if (field.getType() == boolean.class) {
                        // For a boolean field, the Integer 1 and the text "true" give true; any
                        // other type leaves the value unconverted.
                        if (value instanceof Integer) {
                            object2 = ((Integer) value) == 1;
                        } else if (value instanceof String) {
                            object2 = StringUtils.contrast((String) value, "true");
                        }
                    }
                    // Hidden views and values that could not be converted are not written, and
                    // false is returned.
                    if (object2 != null && configView.isVisible()) {
                        field.set(object, object2);
                    } else {
                        return false;
                    }
                }
                return true;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 保存UI Object的某个字段的值赋给配置对象的某个字段，配置对象在其他地方保存到设备 */
    private void saveValue(String configName) {
        // Return values are ignored, so one failed binding does not stop the others.
        Iterator<Entry<Object, ConfigView>> iterator = mViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ConfigView> entry = (Map.Entry<Object, ConfigView>) iterator.next();
            if (entry.getKey() instanceof String && ((String) entry.getKey()).startsWith(configName + ":")) {
                saveValue(configName, entry.getValue());
            }
        }
    }

    /** 保存UI Object的某个字段的值赋给配置对象的某个字段，配置对象在其他地方保存到设备 */
    private void saveAllValue() {
        Iterator<Entry<Object, ConfigView>> iterator = mViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ConfigView> entry = (Map.Entry<Object, ConfigView>) iterator.next();
            Object configName = entry.getKey();
            // Integer keys are skipped; other keys are split at the first colon to get the config
            // name.
            if (configName instanceof Integer) {
                continue;
            }
            String[] configStr = ((String) configName).split(":");
            if (configStr.length > 0) {
                saveValue(configStr[0], entry.getValue());
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A seq of -1 means the request asked for the dialog to stay open.
        boolean showLoadingDialog = msgContent.seq != -1 ? true : false;
        switch (msg.what) {
        case 5128: // 获取配置
            // A negative arg1 means failure. Failures and replies without data are reported as
            // failed, and triggeredListener then drops the stored config.
            if (msg.arg1 < 0) {
                triggeredListener(msgContent.str, false, CONFIG_TYPE_GET, showLoadingDialog);
            } else {
                if (msgContent.pData != null) {
                    dealWithData(G.ToString(msgContent.pData), msgContent.str, CONFIG_TYPE_GET, showLoadingDialog);
                } else {
                    triggeredListener(msgContent.str, false, CONFIG_TYPE_GET, showLoadingDialog);
                }
            }
            break;
        case 5129: // 保存配置
            if (msg.arg1 < 0) {
                // After a save the dialog is closed whatever the seq was, and on failure
                // ErrorManager also shows the error.
                LoadingDialog.getInstance(mContext).dismiss();
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                triggeredListener(msgContent.str, false, CONFIG_TYPE_SET, showLoadingDialog);
            } else {
                LoadingDialog.getInstance(mContext).dismiss();
                triggeredListener(msgContent.str, true, CONFIG_TYPE_SET, showLoadingDialog);
            }
            break;
        case 5131: // 发送指令
            if (msg.arg1 < 0) {
                triggeredListener(msgContent.str, false, CONFIG_TYPE_CMD, showLoadingDialog);
            } else {
                if (msgContent.pData != null) {
                    dealWithData(G.ToString(msgContent.pData), msgContent.str, CONFIG_TYPE_CMD, showLoadingDialog);
                } else {
                    // A command reply without data still counts as success.
                    triggeredListener(msgContent.str, true, CONFIG_TYPE_CMD, showLoadingDialog);
                }
            }
            break;
        }
        return 0;
    }

    /** 更新配置对象 */
    @SuppressWarnings("unchecked")
    private boolean dealWithData(String jsonData, String configName, int type, boolean showLoadingDialog) {
        if (mConfigMap.containsKey(configName)) {
            Object object = mConfigMap.get(configName);
            // A null entry is reported to listeners as success, but false is returned.
            if (object == null) {
                triggeredListener(configName, true, type, showLoadingDialog);
                return false;
            }
            HandleConfigData configData = new HandleConfigData<>();
            boolean result = false;
            // The parse target comes from a Class placeholder, from the class of an ArrayList's
            // first element, or from the class of the previously parsed object.
            if (object instanceof Class) {
                result = configData.getDataObj(jsonData, (Class<Object>) object);
            } else if (object instanceof ArrayList) {
                ArrayList<?> arrayList = (ArrayList<?>) object;
                if (arrayList.size() > 0) {
                    result = configData.getDataObj(jsonData, arrayList.get(0).getClass());
                } else {
                    // An empty list gives no class to parse into, so it is reported as a failure.
                    triggeredListener(configName, false, type, showLoadingDialog);
                    return false;
                }
            } else {
                result = configData.getDataObj(jsonData, (Class<Object>) object.getClass());
            }
            if (result) {
                object = configData.getObj();
                // The new object replaces the old one, its fields are registered under the
                // "configName:" prefix, and the views are filled before listeners are told.
                mConfigMap.put(configName, object);

                FieldUtils.getFields(mFields, object.getClass(), object, configName + ":");// 把所有属性保存，便于操作
                bindConfigToView(configName);
                triggeredListener(configName, true, type, showLoadingDialog);
                return true;
            }
            triggeredListener(configName, false, type, showLoadingDialog);
            return false;
        }
        // An unknown name, for example the reply to a binary sendCmd, is reported as success
        // without any parsing.
        triggeredListener(configName, true, type, showLoadingDialog);
        return false;
    }

    private void triggeredListener(String configName, boolean success, int type, boolean showLoadingDialog) {
        // A failed get or command drops the config so that the next request fetches it again; a
        // failed set keeps the edited object.
        if (!success && type != CONFIG_TYPE_SET) {
            removeConfig(configName);
        }
        if (mListeners.size() > 0) {
            Iterator<Entry<String, OnConfigViewListener>> iterator = mListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, OnConfigViewListener> entry = (Map.Entry<String, OnConfigViewListener>) iterator.next();
                OnConfigViewListener callBack = entry.getValue();
                if (callBack != null) {
                    if (success) {
                        callBack.onSuccess(configName, type);
                    } else {
                        callBack.onFailed(configName, type);
                    }
                }
            }
        }
        // The dialog closes only when the request was made with showLoadingDialog true.
        if (showLoadingDialog) {
            LoadingDialog.getInstance(mContext).dismiss();
        }
    }

    /**
     * Invokes the binding's get method on its instance object, using the varargs array as the
     * argument list. So (config) suits a one-parameter method and (config, value) a two-parameter
     * one. A missing method or any reflection failure yields null, and failures are also logged.
     */
    private Object getGetMethodResult(ConfigView configView, Object... parameterObject) {
        Method method = configView.getGetMethod();
        Object object = null;
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    object = method.invoke(configView.getInstanceObj(), parameterObject);
                    return object;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Mirrors getGetMethodResult for the set method: the same argument passing, with null on a
     * missing method or a logged failure.
     */
    private Object getSetMethodResult(ConfigView configView, Object... parameterObject) {
        Method method = configView.getSetMethod();
        Object object = null;
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    object = method.invoke(configView.getInstanceObj(), parameterObject);
                    return object;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
