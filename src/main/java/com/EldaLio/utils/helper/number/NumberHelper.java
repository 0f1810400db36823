/*
 * Holds shared state for a notice flow that fetches a set of prompt texts from the server, shows
 * them in confirmation dialogs and hands the stored texts to other code. fetchNumberRequire
 * requests the texts, parses the Info object into a NumberRequireBean and passes it to
 * handleRequireBean. When showDialog is set, handleRequireBean first shows an age-specific prompt;
 * otherwise it goes straight to showRequireDialog. Only confirming that last dialog calls
 * onSuccess. showRequireDialog marks the data as loaded, after which the text getters return
 * server values and later fetches succeed at once. setSkipNumberCheck bypasses the fetch and
 * blanks the non-age getters, and setAgeType chooses the age prompt.
 */
package com.EldaLio.utils.helper.number;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.EldaLio.config.AppConfig;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.utils.helper.number.float_point.FloatPointHelper;
import com.EldaLio.wight.dialog.ConfirmDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NumberHelper {

  private static NumberHelper instance = null;

  /**
   * Stays null until a fetch succeeds with a non-empty enter-game text; only then does
   * handleRequireBean store it.
   */
  private NumberRequireBean requireBean;
  /**
   * Set to true in showRequireDialog as soon as the final dialog is shown, before the user
   * confirms it.
   */
  private boolean requireLoaded;
  private boolean skipNumberCheck;
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private boolean visitorPayAllowed = false;
  private boolean showDialog = false;
  private String promptText;
  /**
   * Defaults to 0. Any non-zero value shows the floating view in setAgeType and enables the age
   * getters below. A value of 1 selects the Big16 prompt, 2 selects the Big12 prompt, and any
   * other value selects Big8.
   */
  private int ageType;

  public static NumberHelper getInstance() {
    if (instance == null) {
      // 双重检查加锁，防止多线程并发时创建多个实例
      synchronized (NumberHelper.class) {
        if (instance == null) {
          instance = new NumberHelper();
        }
      }
    }
    return instance;
  }

  public String getPrimaryColor() {
    return "#29B6F6";
  }

  public String getGrayColor() {
    return "#BDBDBD";
  }

  /**
   * Resolves the drawable by name at runtime, and Resources.getIdentifier returns 0 when no
   * drawable of that name exists in the app package. Both background methods look up the same
   * name.
   */
  public int getDialogBackground(Context context) {
    return context.getResources().getIdentifier("l_dialog_bg", "drawable", context.getPackageName());
  }

  public int getDialogBackgroundAlt(Context context) {
    return context.getResources().getIdentifier("l_dialog_bg", "drawable", context.getPackageName());
  }

  public void setSkipNumberCheck(boolean skipNumberCheck) {
    this.skipNumberCheck = skipNumberCheck;
  }
  public boolean isSkipNumberCheck() {
    return skipNumberCheck;
  }

  public boolean isVisitorPayAllowed() {
    return visitorPayAllowed;
  }

  public void setVisitorPayAllowed(boolean visitorPayAllowed) {
    this.visitorPayAllowed = visitorPayAllowed;
  }

  public int getAgeType() {
    return ageType;
  }

  /**
   * Setting 0 does not hide a view that is already shown; it only stops the age getters from
   * returning text.
   */
  public void setAgeType(Activity activity, int ageType) {
    Log.i("xqx-test", "setAgeType: " + ageType);
    this.ageType = ageType;
    if(ageType!=0) { // 显示浮窗
      FloatPointHelper.getInstance().show(activity);
    }
  }

  public void setShowDialog(boolean show) {
    showDialog = show;
  }

  private void setRequireLoaded(boolean requireLoaded) {
    this.requireLoaded = requireLoaded;
  }

  private void setRequireBean(NumberRequireBean requireBean) {
    Log.i("xqx-test", "setNumberRequireBean: "+requireBean.toString());
    this.requireBean = requireBean;
  }

  public void fetchNumberRequire(final Activity activity, final NumberCallback<Void, Void> callback) {
    // Without a callback, no request is sent at all.
    if (callback == null) {
      return;
    }

    // Once the data is loaded, or when checks are skipped, the caller gets success at once and no
    // dialog appears.
    if (requireLoaded || skipNumberCheck) {
      callback.onSuccess(null);
      return;
    }

    String appId = RequestParams.getAppId();
    // The token is built from the app id and the full URL of this endpoint.
    String token = RequestSigner.sign(appId, AppConfig.BASE_URL + AppConfig.NUMBER_REQUIRE_PATH);

    Subscription subscription = ApiService.getInstance().getNumberRequire(token,
        new CallbackRequest(false, activity.getApplicationContext(), new ResponseCallback<String>() {
          @Override
          public void onError(String error) {
            Log.i("xqx-test", "获取版号数据接口 onError: "+error);
            callback.onFailure(null);
          }

          @Override
          public void onNext(String info) {
            try {
              // The response must be a JSON object whose Info member is an object. A missing Info,
              // a null parse result and malformed JSON each end in onFailure.
              JSONObject object = new JSONObject(info);
              JSONObject infoJson = object.optJSONObject("Info");
              if (infoJson != null) {
                Gson gson = new Gson();
                // Gson fills the fields by the JSON keys named in NumberRequireBean's
                // SerializedName annotations.
                NumberRequireBean requireBean = gson.fromJson(infoJson.toString(), NumberRequireBean.class);
                if (requireBean != null) {
                  handleRequireBean(requireBean, activity, callback);
                } else {
                  callback.onFailure(null);
                }
              } else {
                Log.i("xqx-test", "onNext: infoJson != null");
                callback.onFailure(null);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              callback.onFailure(null);
            }
          }
        }));

    CompositeSubscription subList = new CompositeSubscription();
    subList.add(subscription);
  }

  private void handleRequireBean(NumberRequireBean requireBean, Activity activity, NumberCallback<Void, Void> callback) {
    String text = requireBean.getEnterGameShowText();
    // An empty enter-game text counts as failure and the bean is not stored, so requireLoaded
    // stays false and the next fetch calls the server again.
    if (TextUtils.isEmpty(text)) {
      callback.onFailure(null);
    } else {
      setRequireBean(requireBean);
      if (showDialog) {
        // Example: ageType 2 gives the Big12 text, while ageType 0, or any value other than 1 or
        // 2, keeps the Big8 text.
        promptText = requireBean.getAgeTypeInfoBig8();
        if (ageType == 1){
          promptText = requireBean.getAgeTypeInfoBig16();
        } else if (ageType == 2){
          promptText = requireBean.getAgeTypeInfoBig12();
        }
        // Confirming this age prompt only opens the second dialog; onSuccess waits for that one.
        ConfirmDialog dialog = new ConfirmDialog(activity, promptText,
                "确定",true, new ConfirmDialog.DialogButtonListener() {
          @Override
          public void onConfirm(View confirm) {
            showRequireDialog(requireBean, activity, callback);
          }
        }, false, true);
        dialog.show();
      } else {
        showRequireDialog(requireBean, activity, callback);
      }
    }
  }

  final void showRequireDialog(NumberRequireBean requireBean, Activity activity, NumberCallback<Void, Void> callback){
    String enterGameShowText = requireBean.getEnterGameShowText();
    ConfirmDialog dialog = new ConfirmDialog(activity, enterGameShowText,
            "确定",true, new ConfirmDialog.DialogButtonListener() {
      @Override
      public void onConfirm(View confirm) {
        callback.onSuccess(null);
      }
    }, false, true);
    dialog.show();
    // This runs right after show, so a fetch made while the dialog is still open already reports
    // success without showing a dialog.
    setRequireLoaded(true);
  }

  public String getFastGameShowTextValue() {
    // These getters return an empty string when checks are skipped or the data is not loaded. A
    // loaded bean can still return null for a key the response left out.
    if (skipNumberCheck){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getFastGameShowText();
    }
    return "";
  }

  public String getNeedRealNameShowTextValue() {
    if (skipNumberCheck){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getNeedRealNameShowText();
    }
    return "";
  }

  public String getNotAllowPayShowTextValue() {
    if (skipNumberCheck){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getNotAllowPayShowText();
    }
    return "";
  }
  public String getUnderEightNotAllowPayTextValue() {
    if (skipNumberCheck){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getUnderEightNotAllowPayShowText();
    }
    return "";
  }

  public String getBetweenEightToSixteenTextValue() {
    if (skipNumberCheck){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getBetweenEightToSixteenNotAllowPayShowText();
    }
    return "";
  }

  public String getBetweenSixteenToEighteenTextValue() {
    if (skipNumberCheck){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getBetweenSixteenToEighteenNotAllowPayShowText();
    }
    return "";
  }

  public String getAgeTypeInfoBig8Value() {
    // The age getters test ageType instead of skipNumberCheck, so they return an empty string
    // while ageType is 0, even after loading.
    if (ageType == 0){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getAgeTypeInfoBig8();
    }
    return "";
  }

  public String getAgeTypeInfoBig12Value() {
    if (ageType == 0){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getAgeTypeInfoBig12();
    }
    return "";
  }

  public String getAgeTypeInfoBig16Value() {
    if (ageType == 0){
      return "";
    } else if (requireLoaded && requireBean != null) {
      return requireBean.getAgeTypeInfoBig16();
    }
    return "";
  }

  public void showDialog(Activity activity, String title, String content, boolean isOneButton,
                         final View.OnClickListener confirm, final View.OnClickListener cancel) {

    String dialogContent = content;
    // Empty content falls back to the configured default tip text, and either listener may be
    // null, in which case it is ignored.
    if (TextUtils.isEmpty(dialogContent)) {
      dialogContent = AppConfig.DEFAULT_TIP_TEXT;
    }
    ConfirmDialog dialog = new ConfirmDialog(activity, dialogContent,
            "确定", !isOneButton, new ConfirmDialog.DialogButtonListener() {
      @Override
      public void onConfirm(View view) {
        if (confirm != null) {
          confirm.onClick(view);
        }
      }

      @Override
      public void onCancel(View view) {
        if (cancel != null) {
          cancel.onClick(view);
        }
      }
    }, false);
    dialog.show();
  }

}
