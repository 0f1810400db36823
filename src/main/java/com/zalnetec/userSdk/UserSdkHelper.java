/*
 * Bridges SDK results from Java to Lua in a Cocos2d-x game. Lua registers five function handles
 * through registerLuaFunc. Each on* callback packs its arguments into a JSON object, skipping null
 * or empty strings, and when the matching handle is nonzero, posts a call to that Lua function
 * with the JSON text onto the GL thread. Every on* callback then casts the current Cocos2dx
 * activity to AppActivity and calls setFullScreen, whether or not the JSON step succeeded.
 * getMethodAndExcute separately invokes a static method by class name and method name through
 * reflection.
 */
package com.zalnetec.userSdk;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zalnetec.AppActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdkHelper {
	/**
	 * Lua function handles set by registerLuaFunc; 0 means none is registered, and the matching
	 * callback then skips the Lua call. The posted runnables read these fields when they run on
	 * the GL thread, not when they are posted.
	 */
	private static int loginFuncId = 0; 	///< 登录lua回调函数
	private static int switchFuncId = 0; ///< 切换账号lua回调函数
	private static int payFuncId = 0; ///< 支付lua回调函数
	private static int logoutFuncId = 0; 	///< 注销lua回调函数
	private static int realFuncId = 0;	///< 实名制lua回调函数
	
	final static int LOGIN_RESULT_SUCCESS = 0;
	final static int LOGIN_RESULT_FAIL = 1;
	final static int SWITCH_RESULT_SUCCESS = 0;
	final static int SWITCH_RESULT_FAIL = 1;
	final static int PAY_RESULT_SUCCESS = 0;
	final static int PAY_RESULT_FAIL = 1;
	final static int LOGOUT_RESULT_SUCCESS = 0;
	final static int LOGOUT_RESULT_FAIL = 1;
	
	/** @brief 注册lua函数
	 * @param onLogin 登录响应函数 @param onSwitch 切换账号响应函数 @param onPay 支付响应函数 @param onLogout 注销响应函数 @param onReal 实名制响应函数
	 * @return 无
	 */
    public static void registerLuaFunc(int onLogin, int onSwitch, int onPay, int onLogout, int onReal) {
    	// Each slot releases its previous handle, if nonzero, before storing the new one; passing
    	// 0 clears a slot so its callback stops calling Lua.
    	if (UserSdkHelper.loginFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.loginFuncId);
    	}
    	UserSdkHelper.loginFuncId = onLogin;
    	
    	if (UserSdkHelper.switchFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.switchFuncId);
    	}
    	UserSdkHelper.switchFuncId = onSwitch;
    	
    	if (UserSdkHelper.logoutFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.logoutFuncId);
    	}
    	UserSdkHelper.logoutFuncId = onLogout;
    	
    	if (UserSdkHelper.payFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.payFuncId);
    	}
    	UserSdkHelper.payFuncId = onPay;
    	
    	if (UserSdkHelper.realFuncId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(UserSdkHelper.realFuncId);
    	}
    	UserSdkHelper.realFuncId = onReal;
    }
    
    /**
     * Returns true only for non-null, non-empty strings; whitespace such as " " still counts as
     * present.
     */
    public static boolean checkString(String str) {
    	return str != null && !str.equals("");
    }
    
    /**通过类名,反射出方法,执行对应回调
     * @param fullPathClass
     * @param methodName
     * @param cls
     * @param params
     */
    public static void getMethodAndExcute(String fullPathClass, String methodName, Class[] cls, Object[] params){
 		// Resolves the class by full name and the method by exact parameter types.
 		// getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
 		// invoke gets a null receiver, so the target must be static. A missing class or a failure
 		// inside the call is only printed, a missing method is only logged, and the caller is
 		// never told.
 		try {
 			Class<?> targetClass = Class.forName(fullPathClass);
 			try {
 				Method method = targetClass.getDeclaredMethod(methodName, cls);
 				try {
 					Log.d("CommonTask", method.getName()); 
 					method.invoke(null, params);
 				} catch (IllegalArgumentException e) {
 					e.printStackTrace();
 				} catch (IllegalAccessException e) {
 					e.printStackTrace();
 				} catch (InvocationTargetException e) {
 					e.printStackTrace();
 				}
 			} catch (NoSuchMethodException e) {
 				Log.d("CommonTask", fullPathClass + "has no method " + methodName);
 			}
 		} catch (ClassNotFoundException e) {
 			e.printStackTrace();
 		}
 	}
    
	/** @brief 登录SDK回调函数, 以json传递参数
	 * @param status 
	 * @param userId 用户ID（userLogin必须）
	 * @param token 用户token（userLogin必须）
	 * @param msg 消息信息
	 * @return 无
	*/
	public static void onLogin(int status, String userId, String token, String msg) {
		try {
			// Null or empty strings leave their key out: onLogin(0, "u1", "", null) yields
			// {"status":0,"userId":"u1"}.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("status", status);
			if (UserSdkHelper.checkString(userId)) {
				jsonObj.put("userId", userId);
			}
			if (UserSdkHelper.checkString(token)) {
				jsonObj.put("token", token);
			}
			if (UserSdkHelper.checkString(msg)) {
				jsonObj.put("msg", msg);
			}
			// The JSON is serialized before posting, so the runnable carries a final string.
			final String jsonString = jsonObj.toString();
			if (UserSdkHelper.loginFuncId != 0) {
	    		// The Lua call runs later on the Cocos2d-x GL thread; this method returns without
	    		// waiting for it.
	    		Cocos2dxHelper.runOnGLThread(new Runnable() {	
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.loginFuncId, jsonString);
					}
				});
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*************************************
		 * 这段代码请紧凑添加到这个方法的最后 
		 *************************************/
		AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
		// Runs after the try block whether or not a handler is registered or the JSON step failed;
		// the cast requires the current Cocos2dx activity to be an AppActivity.
		act.setFullScreen(); 
	}
	
	/** @brief 登录SDK回调函数, 以json传递参数(重载的方法)
	 * @param status 
	 * @param userId 用户ID（userLogin必须）
	 * @param token 用户token（userLogin必须）
	 * @param msg 消息信息
	 * @param ext 自定义扩展信息
	 * @return 无
	*/
	public static void onLogin(int status, String userId, String token, String msg, JSONObject ext) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("status", status);
			if (UserSdkHelper.checkString(userId)) {
				jsonObj.put("userId", userId);
			}
			if (UserSdkHelper.checkString(token)) {
				jsonObj.put("token", token);
			}
			if (UserSdkHelper.checkString(msg)) {
				jsonObj.put("msg", msg);
			}
			// A JSONObject always serializes to at least "{}", so this check passes for any
			// non-null ext, and ext is added as a nested object.
			if (UserSdkHelper.checkString(ext.toString())) {
				jsonObj.put("ext", ext);
			}
			final String jsonString = jsonObj.toString();
			if (UserSdkHelper.loginFuncId != 0) {
	    		Cocos2dxHelper.runOnGLThread(new Runnable() {	
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.loginFuncId, jsonString);
					}
				});
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*************************************
		 * 这段代码请紧凑添加到这个方法的最后 
		 *************************************/
		AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
		act.setFullScreen(); 
	}
	
	/** @brief 登录SDK切换帐号回调函数, 以json传递参数
	 * @param status
	 * @param userId 用户ID（userLogin必须）
	 * @param token 用户token（userLogin必须）
	 * @param msg 消息信息
	 * @return 无
	*/
	@SuppressLint("ShowToast")
	public static void onSwitch(int status, String userId, String token, String msg) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("status", status);
			if (UserSdkHelper.checkString(token)) {
				jsonObj.put("token", token);
			}
			if (UserSdkHelper.checkString(userId)) {
				jsonObj.put("userId", userId);
			}
			if (UserSdkHelper.checkString(msg)) {
				jsonObj.put("msg", msg);
			}
			// Unlike onLogin, this checks the handle before serializing, so no JSON text is
			// produced when no switch handler is registered.
			if (UserSdkHelper.switchFuncId != 0) {
				final String jsonString = jsonObj.toString();
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.switchFuncId, jsonString);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*************************************
		 * 这段代码请紧凑添加到这个方法的最后 
		 *************************************/
		AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
		act.setFullScreen(); 
	}
	
	/** @brief 登录SDK切换帐号回调函数, 以json传递参数(重载的方法)
	 * @param status
	 * @param userId 用户ID（userLogin必须）
	 * @param token 用户token（userLogin必须）
	 * @param msg 消息信息
	 * @param ext 自定义扩展信息
	 * @return 无
	*/
	public static void onSwitch(int status, String userId, String token, String msg, JSONObject ext) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("status", status);
			if (UserSdkHelper.checkString(userId)) {
				jsonObj.put("userId", userId);
			}
			if (UserSdkHelper.checkString(token)) {
				jsonObj.put("token", token);
			}
			if (UserSdkHelper.checkString(msg)) {
				jsonObj.put("msg", msg);
			}
			if (UserSdkHelper.checkString(ext.toString())) {
				// Here ext is stored as its JSON text, so Lua receives a string: ext {"a":1}
				// arrives as "ext":"{\"a\":1}", whereas the onLogin overload nests it as an
				// object.
				jsonObj.put("ext", ext.toString());
			}
			final String jsonString = jsonObj.toString();
			if (UserSdkHelper.switchFuncId != 0) {
	    		Cocos2dxHelper.runOnGLThread(new Runnable() {	
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.switchFuncId, jsonString);
					}
				});
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*************************************
		 * 这段代码请紧凑添加到这个方法的最后 
		 *************************************/
		AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
		act.setFullScreen(); 
	}
	
	/** @brief SDK注销回调函数
	 * @param status 
	 * @param msg 消息信息
	 * @return 无
	*/
	public static void onLogout(int status, String msg) {
		// Sends only status and msg to the logout handler.
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("status", status);
			if (UserSdkHelper.checkString(msg)) {
				jsonObj.put("msg", msg);
			}
			final String jsonString = jsonObj.toString();
			if (UserSdkHelper.logoutFuncId != 0) {
	    		Cocos2dxHelper.runOnGLThread(new Runnable() {	
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.logoutFuncId, jsonString);
					}
				});
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*************************************
		 * 这段代码请紧凑添加到这个方法的最后 
		 *************************************/
		AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
		act.setFullScreen(); 
	}
    
    /** @brief 实名制回调函数, 以json传递参数
     * @param status 状态
     * @param userCode 账号唯一标识
     * @param adult 成年标识
     * @return 无
    */
    public static void onReal(int status, String userCode, int adult) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status);
            if (UserSdkHelper.checkString(userCode)) {
                jsonObj.put("userCode", userCode);
            }
            
            // adult is always included, while userCode is dropped when null or empty: onReal(0,
            // "abc", 1) yields {"status":0,"userCode":"abc","adult":1}.
            jsonObj.put("adult", adult);
            final String jsonString = jsonObj.toString();
            if (UserSdkHelper.realFuncId != 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.realFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*************************************
         * 这段代码请紧凑添加到这个方法的最后
         *************************************/
        AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }
    
	/** @brief SDK支付回调函数
	 * @param status 状态
	 * @param msg 消息信息
	 * @return 无
	*/
	@SuppressLint("ShowToast")
	public static void onPay(int status, String msg) {
		// Pay results carry only status and msg, and they go to the payFuncId handle.
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("status", status);
			if (UserSdkHelper.checkString(msg)) {
				jsonObj.put("msg", msg);
			}
			final String jsonString = jsonObj.toString();
			if (UserSdkHelper.payFuncId != 0) {
	    		Cocos2dxHelper.runOnGLThread(new Runnable() {	
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.payFuncId, jsonString);
					}
				});
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*************************************
		 * 这段代码请紧凑添加到这个方法的最后 
		 *************************************/
		AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
		// As in every callback here, full screen is restored last, while the Lua call has only
		// been posted.
		act.setFullScreen(); 
	}
}
