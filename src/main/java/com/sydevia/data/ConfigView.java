package com.sydevia.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.mobile.base.BaseActivity;

import java.lang.reflect.Method;

/**
 * Ties a view of a screen (id, -1 for none) to a field (fieldName) of a device config (configName)
 * for ConfigManager. classes is the path from the config's class to the class owning the field,
 * and index the element when the config is a list. The field's owner object is looked up in
 * ConfigManager's field map under getClassName():
 * configName + ":" + [index + ":"] + the simple names of classes joined by ":", e.g.
 * "Simplify.Encode:0:SimplifyEncodeBean:MainFormat:Video" or "Camera.FishEye:CameraFishEyeBean"
 * (FieldUtils.getFields keys the config object by its class name and every object below it by
 * the field names leading to it). A getter/setter method on an instance may translate values, or
 * alone handle the whole config when there is no field.
 */
public class ConfigView {
	private BaseActivity mActivity;
	private int mId;
	private String mFieldName;
	private String mConfigName;
	private String mClassName;
	private boolean mVisible = true;
	private Object mInstanceObj;
	private Method mGetMethod;
	private Method mSetMethod;

	public ConfigView(BaseActivity activity, int id, String fieldName, String configName, Class<?>... classes) {
		this(activity, id, fieldName, configName, -1, classes);
	}

	public ConfigView(BaseActivity activity, int id, String fieldName, String configName, int index, Class<?>... classes) {
		mActivity = activity;
		mId = id;
		mFieldName = fieldName;
		mConfigName = configName;
		StringBuilder sb = new StringBuilder(getKey());
		if (index >= 0) {
			sb.append(index).append(':');
		}
		for (int i = 0; i < classes.length; i++) {
			sb.append(i > 0 ? ":" : "").append(classes[i].getSimpleName());
		}
		mClassName = sb.toString();
	}

	/** The config name with ':', the prefix of this view's key in ConfigManager. */
	public String getKey() {
		return mConfigName + ":";
	}

	public int getId() {
		return mId;
	}

	public BaseActivity getActivity() {
		return mActivity;
	}

	public String getClassName() {
		return mClassName;
	}

	public String getFieldName() {
		return mFieldName;
	}

	/** SystemFunction holds the device's abilities: its fields only show or hide views. */
	public boolean isAbility() {
		return "SystemFunction".equals(mConfigName);
	}

	private View getView() {
		return mId == -1 || mActivity == null ? null : mActivity.findViewById(mId);
	}

	public boolean isVisible() {
		View view = getView();
		return view == null ? mVisible : view.getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
		View view = getView();
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setEnable(boolean enable) {
		if (getView() != null) {
			mActivity.SetEnable(mId, enable);
		}
	}

	/** Shows a value in the view: numbers and booleans as the view's state, text as its text. */
	public void setValue(Object value) {
		if (getView() == null || value == null) {
			return;
		}
		if (value instanceof Integer) {
			mActivity.SetValue(mId, (Integer) value);
		} else if (value instanceof Boolean) {
			mActivity.SetValue(mId, (Boolean) value);
		} else {
			mActivity.SetValue(mId, value.toString());
		}
	}

	/** The view's value: an Integer for a check box, seek bar, spinner or image check, the text of a text field. */
	public Object getValue() {
		View view = getView();
		if (view instanceof CheckBox || view instanceof SeekBar || view instanceof Spinner || view instanceof ImageView) {
			return mActivity.GetIntValue(mId);
		} else if (view instanceof EditText) {
			return mActivity.GetStringValue(mId);
		}
		return null;
	}

	public Object getInstanceObj() {
		return mInstanceObj;
	}

	public Method getGetMethod() {
		return mGetMethod;
	}

	public void setGetMethod(Object instanceObj, Method method) {
		mInstanceObj = instanceObj;
		mGetMethod = method;
	}

	public Method getSetMethod() {
		return mSetMethod;
	}

	public void setSetMethod(Object instanceObj, Method method) {
		mInstanceObj = instanceObj;
		mSetMethod = method;
	}
}
