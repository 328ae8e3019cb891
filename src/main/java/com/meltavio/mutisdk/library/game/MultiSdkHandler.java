/*
 * Singleton that connects a game to a channel SDK interface. Initialisation sets device ids,
 * fetches the MultiSdkInterface implementation into sdkapi, and sends two reports. A one-time
 * activation report runs on a background thread and is retried with a back-off. An ingame report
 * sets a shared status flag and stores the login-type, log-upload and update settings the server
 * sends. gameLogin reads that flag and, if the report failed, shows a retry-or-exit dialog before
 * logging in. Most other methods wrap or forward calls to sdkapi, usually on the UI thread. They
 * rely on the activity and sdkapi fields that gameInit or meltavioInit set.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.api.MultiSdkInterfaceImpl;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.asynchttp.RequestParams;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.control.LoginBeforePayUtil;
import com.meltavio.sdk.library.data.DataRecordWorker;
import com.meltavio.sdk.library.data.event.AppUserActionMaster;
import com.meltavio.sdk.library.date.DateWorker;
import com.meltavio.sdk.library.roleinfo.RoleInfoWorker;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.DebugController;
import com.meltavio.sdk.library.utils.GameChannelUtil;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.LogServerUtil;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.RepeatTimeUtil;
import com.meltavio.sdk.library.utils.StatusFlagUtil;
import com.meltavio.sdk.library.utils.UpdateManager;
import com.meltavio.sdk.library.worker.ShareWorker;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.common.StartActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MultiSdkHandler implements IMultiSdkHandler {

	private static final String TAG = "MultiSdkHandler";
	/**
	 * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
	 * object.
	 */
	private static volatile MultiSdkHandler instance;
	/**
	 * The activity passed to gameInit. The activation and ingame requests and meltavioInit use it
	 * as their Context; later calls that receive their own activity do not replace it.
	 */
	private Activity activity;
	/**
	 * The channel SDK implementation. It is null until gameInit (with getGameUseSdk not 0) or
	 * meltavioInit fetches it, and most forwarding methods skip their work while it is null.
	 */
	private MultiSdkInterface sdkapi;
	/**
	 * Kept from gameInit so a later meltavioInit can pass it on to sdkapi.gameInit.
	 */
	private SdkResultCallBack initSdkResultCallBack;
	/**
	 * Counts consecutive failed activation requests. Any received response resets it to 0, each
	 * retry thread increments it, and retrying stops once it passes 8.
	 */
	private int repeatNum;


	/**
	 * Private, so getInstance is the only way to create the object.
	 */
	private MultiSdkHandler() {}

	public static MultiSdkHandler getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from each creating one.
		if (null == instance) {
			synchronized (MultiSdkHandler.class) {
				if (null == instance) {
					instance = new MultiSdkHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * When getGameUseSdk is 0, this only starts StartActivity, and sdkapi stays null. Until
	 * meltavioInit runs, every method below that checks sdkapi does nothing, and those that do not
	 * check it throw.
	 */
	@Override
	public void gameInit(Activity context, String appId, String appKey, SdkResultCallBack sdkResultCallBack) {
		
		MultiLogUtil.i(TAG, "-----------gameInit--------------");
		this.activity = context;
		initSdkResultCallBack = sdkResultCallBack;
		// The context and callback are stored first because meltavioInit reuses them later.
		if(AppUtil.getGameUseSdk(context) == 0) {
			Intent intent = new Intent(context, StartActivity.class);
			context.startActivity(intent);
		}else{
			try {
				// Device ids are set first; the new device id is then read back and copied into
				// the CacheHandler singleton before the interface is fetched.
				AppUtil.setDeviceId(activity);
				AppUtil.setNewDeviceId(activity);
				CacheHandler.getInstance().setNewDeviceId(AppUtil.getNewDeviceId(context));
				sdkapi = MultiSdkInterfaceImpl.getInstance().getMultiSdkInterface();
				sdkapi.gameInit(sdkResultCallBack);
				// doSdkActive returns at once because its request runs on its own thread. ingame
				// then posts the ingame report, whose Handler binds to this thread's looper.
				doSdkActive();
				ingame();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			//添加收集资料
			RoleInfoWorker.getInstance().init(context);
		}
		
	}
	/**
	 * Runs the same steps as gameInit's SDK branch, using the activity and initSdkResultCallBack
	 * that gameInit stored. Because ingame creates a Handler bound to the current looper, this
	 * must be called on a looper thread.
	 */
	public void meltavioInit() {

		try {
			AppUtil.setDeviceId(activity);
			AppUtil.setNewDeviceId(activity);
			CacheHandler.getInstance().setNewDeviceId(AppUtil.getNewDeviceId(activity));
			sdkapi = MultiSdkInterfaceImpl.getInstance().getMultiSdkInterface();
			sdkapi.gameInit(initSdkResultCallBack);
			doSdkActive();
			ingame();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Logs the new device id whether or not the try block completed.
		LogUtil.i(TAG, "getNewDeviceId:"+AppUtil.getNewDeviceId(activity));
		//添加收集资料
		RoleInfoWorker.getInstance().init(activity);
	
	}
	

	/**
	 * Moves the request setup and HTTP post off the caller's thread so init does not wait on them.
	 */
	private void doSdkActive() {
		MultiLogUtil.i(TAG, "-----------doSdkActive-------------");
		LogFileUtil.getInstance().write2File("=========doActive", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendActiveRequest();
			}
		}).start();
	}

	/**
	 * Returns immediately once the cached active flag is set. The flag is written only after the
	 * server answers with state 1, so later init runs send nothing.
	 */
	private void sendActiveRequest() {
		if (AppUtil.getIsActive(activity)) {
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
		requestParams.put("appkey", AppUtil_OuterAccess.getHmAppKey(activity));
		requestParams.put("deviceId", AppUtil_OuterAccess.getDeviceId(activity));
		requestParams.put("version", AppUtil_OuterAccess.getSdkVersion(activity));
		requestParams.put("brand", AppUtil_OuterAccess.getBrand());
		requestParams.put("model", AppUtil_OuterAccess.getModel());
		// The os, wpi and hpi values are turned into strings by concatenating them with "".
		requestParams.put("os", AppUtil_OuterAccess.getOs(activity) + "");
		requestParams.put("wpi", AppUtil_OuterAccess.getWpi(activity) + "");
		requestParams.put("hpi", AppUtil_OuterAccess.getHpi(activity) + "");
		requestParams.put("imei", AppUtil_OuterAccess.getIMEI(activity));
		requestParams.put("imsi", AppUtil_OuterAccess.getIMSI(activity));
		requestParams.put("sysversion", AppUtil_OuterAccess.getSysversion() + "");
		requestParams.put("time", AppUtil_OuterAccess.getTimestamp());
		requestParams.put("channelId", AppUtil.getChannelId(activity));
		requestParams.put("oaid", DeviceConfig.getUnionDeviceId());
		requestParams.put("androidId", DeviceConfig.getAndroidId(activity));
		//增加开关控制，如果是1才上传
		if(AppUtil.getIsDoOpenDataRecord(activity) == 1){
			requestParams.put("track_data", DataRecordWorker.getInstance().getTrackingioJSONObject_active(activity));
		}
		// The response Handler is bound to the main looper explicitly because this method runs on
		// doSdkActive's thread or a retry thread, neither of which has a looper.
		AppUtil_OuterAccess.doAppHttpClientPost(SdkUrls.BASE_URL + "/api/active", requestParams, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what == 1 is treated as a received response. Every other value counts as a
				// network failure and takes the retry branch.
				if (msg.what == 1) {
					LogFileUtil.getInstance().write2File("=======doActive 激活请求成功",0);
					// The counter resets on any received response, even one with a state other
					// than 1 or one that fails to parse. A later network failure therefore starts
					// counting again from 1.
					repeatNum = 0;
					JSONObject obj =null;
					try {
						MultiLogUtil.i(TAG, "handleMessage: " +msg.obj.toString());
						obj = new JSONObject(msg.obj.toString());
						MultiLogUtil.i(TAG, obj.toString());
						// getInt throws if "state" is missing. The catch then leaves the active
						// flag unset, so the next init sends the request again.
						if (obj.getInt("state") == 1) {
							//激活成功,则缓存标识
							AppUtil.setIsActive(activity, true);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					LogFileUtil.getInstance().write2File("=======doActive 激活网络异常  重请次数:"+repeatNum, 0);
					// The retry runs on a new thread so its sleep does not block the main looper
					// that delivered this message.
					new Thread(){
						public void run(){
							
							try {
								repeatNum++;
								// The delay comes from RepeatTimeUtil for the current attempt
								// number. repeatNum is incremented before sleeping, so an
								// interrupted sleep still counts as an attempt.
								Thread.sleep(RepeatTimeUtil.getSleepTime(repeatNum));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Checked after sleeping. If the first request and retries 1 through 8
							// all fail, the ninth failure raises repeatNum to 9 and the thread
							// gives up, so nine requests are sent in total.
							if(repeatNum > 8){
								//重试超过8次，不继续激活了
								return;
							}
							// The recursive call re-checks the active flag first, so a retry sends
							// nothing if the device was marked active in the meantime.
							sendActiveRequest();
						}
					}.start();
				}
			}

		});
	}
	
	

	/**
	 * Online games send the report and return early, skipping the pending flag and the 10 s
	 * watchdog below.
	 */
	private void ingame() {
		
		if(AppUtil.getIsOnlineGame(activity) == 1){
			doSendRequest_ingame();
			return;
		}
		
		// 0 marks the report as pending, and the response handler sets 1 on state 1. Because a
		// state-0 reply or a network failure leaves 0 in place, the watchdog below turns those
		// into -1 as well.
		StatusFlagUtil.getInstance().setFlagIngame(0);
		MultiLogUtil.i(TAG, "----------ingame------------");
		new Thread() {
			public void run() {
				try {
					//睡眠10秒  而后判断一下状态标记
					Thread.sleep(10000);
					// Only a still-pending 0 is overwritten. A success that arrives within 10 s
					// stays 1, and a success that arrives later replaces the -1 with 1.
					if (StatusFlagUtil.getInstance().getFlagIngame() == 0) {
						StatusFlagUtil.getInstance().setFlagIngame(-1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
		// The request goes out right after the watchdog starts; the watchdog's timer is
		// independent of the request.
		doSendRequest_ingame();
	}

	/**
	 * Posts the ingame report. On state 1 it marks the flag and stores the update, login-type and
	 * log-switch settings from the reply's "data" object.
	 */
	private void doSendRequest_ingame() {
		AppUtil_OuterAccess.writeLog2File("other sdk  ingame",0);
		RequestParams requestParams = new RequestParams();
		requestParams.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
		requestParams.put("deviceId", AppUtil_OuterAccess.getDeviceId(activity));
		requestParams.put("channelId", AppUtil_OuterAccess.getChannelId(activity));
		requestParams.put("sversion", AppUtil_OuterAccess.getSdkVersion(activity));//获取sdk版本
		requestParams.put("integrateWx", AppUtil_OuterAccess.getIsUseWxSdk(activity));//是否集成微信
		// The version code is sent as a string.
		requestParams.put("pver", AppUtil.getVersionCode(activity)+"");
		//增加开关控制，如果是1才上传
		if(AppUtil.getIsDoOpenDataRecord(activity) == 1){
			requestParams.put("track_data", DataRecordWorker.getInstance().getTrackingioJSONObject(activity));
		}
		// Handler() binds to the calling thread's looper, so ingame must be called on a thread
		// that has one. At init and in gameLogin it runs on the UI thread.
		AppUtil_OuterAccess.doAppHttpClientPost(SdkUrls.BASE_URL + "/api/ingame", requestParams, new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				// Any other message.what only logs, so the status flag stays at whatever ingame
				// set.
				if (message.what == 1) {
					JSONObject jsonInfo = null;
					try {
						jsonInfo = new JSONObject(message.obj.toString());
						int state = jsonInfo.getInt("state");
						AppUtil_OuterAccess.writeLog2File("other sdk  ingame  state ="+state,0);
						if (state == 1) {
							// The flag is set before "data" is read. A reply without "data" still
							// counts as success for gameLogin, even though getJSONObject throws
							// and every setting below is skipped.
							StatusFlagUtil.getInstance().setFlagIngame(1);
							JSONObject jsondata = jsonInfo.getJSONObject("data");
							LogUtil.i(TAG, "ingame:" + jsondata.toString());
							if (jsondata.has("vinfo")) {
								JSONObject jsonVinfo = jsondata.getJSONObject("vinfo");
								LogUtil.i(TAG, "handleMessage:1 vinfo=" + jsonVinfo.toString());
								// optInt gives 0 when vinfo has no lastVer, which skips the update
								// check.
								int lastVer = jsonVinfo.optInt("lastVer", 0);
								AppUtil_OuterAccess.writeLog2File("other sdk  ingame  lastVer ="+lastVer,0);
								if (lastVer > 0) {

									// When lastVer is above 0, forcedUpdate, downUrl and verName
									// must all be present. Otherwise getInt or getString throws
									// and firstkind, secondkind and simple_switch are not stored
									// either.
									int forceUp = jsonVinfo.getInt("forcedUpdate");
									String downUrl = jsonVinfo.getString("downUrl");
									String verName = jsonVinfo.getString("verName");
									LogUtil.i(TAG, "handleMessage:2 vinfo=" + jsonVinfo.toString());
									// The update check runs only when downUrl is non-empty; for
									// example, lastVer 5 with an empty downUrl shows nothing.
									if (!TextUtils.isEmpty(downUrl)) {
										new UpdateManager(activity).checkUpdate(lastVer, forceUp, downUrl, verName);
									}

								}
								
							}
							LogUtil.i("ingamedemo   firstkind", jsondata.has("firstkind")+"");	
							// firstkind and secondkind are stored as the strings the server sent,
							// and only when present.
							if(jsondata.has("firstkind")){
								String firstkind = jsondata.getString("firstkind");
								AppUtil.setSelectLoginTypeNum_firstkind(activity, firstkind);
							}
							LogUtil.i("ingamedemo   secondkind", jsondata.has("secondkind")+"");	
							if(jsondata.has("secondkind")){
								String secondkind = jsondata.getString("secondkind");
								AppUtil.setSelectLoginTypeNum_secondkind(activity, secondkind);
							}
							
							if(jsondata.has("simple_switch")) {

								// A simple_switch object without log_switch stores 0.
								int isSwitch = jsondata.getJSONObject("simple_switch").optInt("log_switch", 0);
								AppUtil.setIsDoOpenLogUpload(activity, isSwitch);
							}
						} else if (state == 0) {
							// State 0 is only logged; any other state value is ignored.
							LogUtil.i(TAG, "INGAME_URL:state == 0: inGameFail");
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.i(TAG, "INGAME_URL:Exception： inGameFail");
						AppUtil_OuterAccess.writeLog2File("other sdk  ingame  Exception",0);
					}
				} else {
					MultiLogUtil.i(TAG, "handleMessage: 采集失败");
					AppUtil_OuterAccess.writeLog2File("msg.what == 0  网络异常",0);
				}
			}
		});
	}

	/**
	 * Logs the onBefore login trace even when sdkapi is null. In that case nothing else happens
	 * and the game's callback is never called.
	 */
	@Override
	public void gameLogin(final Activity activity, final int loginAutoType, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "-----------gameLogin called.-------------");
		AppUtil_OuterAccess.getHmLoginTrace().onBefore(activity);
		LogUtil.i("test2","gamelogin   finish  logintrace onBefore");
		LogFileUtil.getInstance().write2File("gameLogin called",0);
		if (sdkapi != null) {
			new Thread() {
				@Override
				public void run() {
					LogUtil.i("test2","StatusFlagUtil.getInstance().getFlagIngame()="+StatusFlagUtil.getInstance().getFlagIngame());
					// The decision runs on the UI thread because it may build a dialog, and ingame
					// needs a looper thread for its Handler.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only -1, meaning the 10 s watchdog expired, holds up login. A
							// pending 0 or a successful 1 goes straight on to sdkapi.gameLogin.
							if (StatusFlagUtil.getInstance().getFlagIngame() == -1) {
								// A one-shot switch: it is cleared on first use, so only the first
								// failure retries automatically and later ones show the dialog.
								// Non-online ingame resets the flag to 0, so the recursive
								// gameLogin proceeds to login. If ingame is not called, the flag
								// stays -1 and the dialog appears.
								if(DebugController.testIngameFailAutoCall){
									DebugController.testIngameFailAutoCall = false;
									//重新上传ingame
									//判断是否启动了采集
									if(AppUtil.getGameUseSdk(activity) != 0 || AppUtil.getIsOnlineGame(activity) == 1){
										ingame();
									}
									gameLogin(activity, loginAutoType, sdkResultCallBack);
									
									return;
								}
								try{
									// The style, layout and button ids are looked up by name at
									// run time. Any failure here is caught and falls through to a
									// normal login.
									Dialog WaitProgressDialog = new Dialog(activity,
											AppUtil_OuterAccess.getIdByName("hand_WaitProgressDialog", "style", activity.getPackageName(),activity));
									View view;
									view = View.inflate(activity,
											AppUtil_OuterAccess.getIdByName("hand_layout_ingame_fail_tip", "layout", activity.getPackageName(),activity), null);
									Button exitTrue = (Button) view.findViewById(AppUtil_OuterAccess.getIdByName("id_layout_gameexit_true", "id", activity.getPackageName(),activity));
									exitTrue.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// 退出游戏
											activity.finish();
											// The exit button finishes the activity and then ends
											// the whole process.
											System.exit(0);
										}
									});
									Button exitCancel = (Button) view.findViewById(AppUtil_OuterAccess.getIdByName("id_layout_gameexit_cancel", "id", activity.getPackageName(),activity));
									exitCancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Cancel closes the dialog, re-sends ingame where
											// enabled, and calls gameLogin again. Since ingame
											// resets the flag to 0, that call normally goes on to
											// log in.
											WaitProgressDialog.dismiss();
											//重新上传ingame
											//判断是否启动了采集
											if(AppUtil.getGameUseSdk(activity) != 0 || AppUtil.getIsOnlineGame(activity) == 1){
												ingame();
											}
											gameLogin(activity, loginAutoType, sdkResultCallBack);
											
										}
									});
									WaitProgressDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									WaitProgressDialog.show();
									// After the dialog is shown, login waits for the user to
									// choose a button.
									return;
								}catch (Exception exception) {
									exception.printStackTrace();
									LogUtil.i(TAG, "ingame 失败弹框失败"+exception.getMessage());
								}
							}
							LogUtil.i("test2","StatusFlagUtil.getInstance().getFlagIngame()2="+StatusFlagUtil.getInstance().getFlagIngame());
							sdkapi.gameLogin(activity, loginAutoType, new SdkResultCallBack() {
								@Override
								public void onSuccess(Bundle bundle) {
									
									// Set before any age check, so a later gamePay will not force
									// a login even if the age check rejects the user.
									LoginBeforePayUtil.setIsFinishLogin(true);
									//需要实名认证的包，登录后先校验年龄
									if(DebugController.testIsHaiWangBuYuPackage){
										sdkapi.goToUserIdCardInputDialog(activity, null,
		                                        new SdkResultCallBack() {
		
		                                            @Override
		                                            public void onSuccess(Bundle bundle) {
		                                            	if(bundle.containsKey("age")){
		                                            		// parseInt throws if the "age" string is not
		                                            		// numeric.
		                                            		int age = Integer.parseInt(bundle.getString("age", "0"));
		                                            		if(age >= 18){
		                                            			sdkResultCallBack.onSuccess(bundle);
		                                            		}else{
		                                            			activity.runOnUiThread(new Runnable() {
		                                                            @Override
		                                                            public void run() {
		                                                            	Toast.makeText(activity, "抱歉，您还未成年，不能进行游戏", Toast.LENGTH_LONG).show();
		                                                            }
		                                                        });
		                                            		}
		                                            	}
		                                            }
		
		                                            @Override
		                                            public void onFailture(int errCode, String errMsg) {
		                                                activity.runOnUiThread(new Runnable() {
		                                                    @Override
		                                                    public void run() {
		                                                        Toast.makeText(activity, "抱歉,没有实名认证，不能进行游戏哦", Toast.LENGTH_LONG).show();
		                                                    }
		                                                });
		                                            }
		                                        }
		                                );
									}else{
										// The game hears of success first; then the login is
										// logged and a background thread checks the next-day login
										// setting.
										sdkResultCallBack.onSuccess(bundle);
										SdkHandler.getInstance().gameLogger("Hand","gameLogin  onSuccess");
										new Thread(){
					                        public void run() {
					                            LogUtil.i("DateWorker", "是否启动隔日调用登录：" + AppUtil.getIsNextDayLogin(activity));
					                            if(AppUtil.getIsNextDayLogin(activity) == 1){
					                                LogUtil.i("DateWorker", "启动隔日调用登录");
					                                // Only runs when the next-day setting is 1;
					                                // DateWorker receives sdkapi and the original login
					                                // arguments.
					                                DateWorker.getInstance().getIsNextDay(sdkapi,activity,loginAutoType,sdkResultCallBack);
					                            }
					                        };
					                    }.start();
									}
								}
								
								@Override
								public void onFailture(int errCode, String errMsg) {
									// On failure this clears the login flag, shows the error
									// toast, forwards the error, and then records the onAfter
									// trace with the message.
									LoginBeforePayUtil.setIsFinishLogin(false);
									Log.e("====", "onFailture："+errMsg);
									Toast.makeText(activity, errMsg,Toast.LENGTH_LONG).show();
									sdkResultCallBack.onFailture(errCode, errMsg);
									AppUtil_OuterAccess.getHmLoginTrace().onAfter(activity, errMsg);
									SdkHandler.getInstance().gameLogger("Hand","gameLogin  onFailture:code:"+errCode+"msg:"+errMsg);
								}
							});
						}
					});
				}
			}.start();
		}
	}

	@Override
	public void setSwitchAccountListener(final Activity activity, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "------------setSwitchAccountListener called.---------------");
		// Registers the listener on the UI thread. The wrapper resets the stored token before
		// passing success to the game.
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//调用切换账号
					sdkapi.setSwitchAccountListener(activity, new SdkResultCallBack() {
						@Override
						public void onSuccess(Bundle bundle) {
							AppUtil.setToken(activity, "");
							sdkResultCallBack.onSuccess(bundle);
						}

						@Override
						public void onFailture(int errCode, String errMsg) {
							sdkResultCallBack.onFailture(errCode, errMsg);
						}
					});
				}
			});
		}
	}

	 /**
	 * 切换账号，游戏调用。
	 **/
	@Override
	public void changeAcount(final Activity activity, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "------------changeAcount called.--------------");
		// Same wrapper pattern as setSwitchAccountListener, but it starts an account change
		// through sdkapi.changeAccount.
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//调用切换账号
					sdkapi.changeAccount(activity, new SdkResultCallBack() {
						@Override
						public void onSuccess(Bundle bundle) {
							AppUtil.setToken(activity, "");
							sdkResultCallBack.onSuccess(bundle);
						}

						@Override
						public void onFailture(int errCode, String errMsg) {
							sdkResultCallBack.onFailture(errCode, errMsg);
						}
					});
				}
			});
		}
	}

	@Override
	public void gamePay(final Activity activity, final String goodId, final String goodName, final double money,
						final String ext, final String roleId, final String roleName, final int zoneId,final int noLogin, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "-----------gamePay called.------------"+money+"---是否登录过:"+LoginBeforePayUtil.getIsFinishLogin(activity)+"--noLogin--"+noLogin);
		// Before init this does nothing and the game's callback is never called.
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//判断是否没登入
					if(noLogin==0 && !LoginBeforePayUtil.getIsFinishLogin(activity)){
						//使用游戏登录
						sdkapi.gameLogin(activity, 0, new SdkResultCallBack() {
							@Override
							public void onSuccess(Bundle bundle) {
								LoginBeforePayUtil.setIsFinishLogin(true);
								//直接支付
								sdkapi.gamePay(activity, goodId, goodName, money, ext, roleId, roleName, zoneId,noLogin, sdkResultCallBack);
							}

							@Override
							public void onFailture(int errCode, String errMsg) {
								LoginBeforePayUtil.setIsFinishLogin(false);
								//直接支付
								sdkapi.gamePay(activity, goodId, goodName, money, ext, roleId, roleName, zoneId,noLogin, sdkResultCallBack);
							}
						});
					}else{
						// The callback is wrapped only on this path. A successful payment is
						// reported to the game and then recorded as a user action.
						sdkapi.gamePay(activity, goodId, goodName, money, ext, roleId, roleName, zoneId,noLogin, new SdkResultCallBack(){
	                        @Override
	                        public void onSuccess(Bundle bundle) {
	                            sdkResultCallBack.onSuccess(bundle);
	                            
	                            //用户payment行为数据收集
	                            HashMap<String,String> paymentClick = new HashMap<String, String>();
	                            paymentClick.put("content_type", "");
	                            paymentClick.put("content_id", goodId);
	                            paymentClick.put("content_name", goodName);
	                            paymentClick.put("content_num", "1");
	                            paymentClick.put("pay_channel", "");
	                            paymentClick.put("pay_currency", "");
	                            // money is concatenated as a double; for example, 6 becomes "6.0".
	                            paymentClick.put("pay_amount", ""+money);
	                            paymentClick.put("pay_is_success", "1");
	                            // The payment map is recorded under action code 13.
	                            AppUserActionMaster.getInstance().setUserAction(13, paymentClick);
	                        }
	                       
	                        @Override
	                        public void onFailture(int errCode, String errMsg) {
	                            sdkResultCallBack.onFailture(errCode, errMsg);
	                        }
	                    });
					}
				}
			});
		}
	}

	/**
	 * 退出登录监听，返回登入登出界面
	 */
	@Override
	public void setBackToGameLoginListener(final Activity activity, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "setBackToGameLoginListener called.");
		// Same token-reset wrapper as setSwitchAccountListener, registered for returns to the
		// game's login screen.
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkapi.setBackToGameLoginListener(activity, new SdkResultCallBack() {
						@Override
						public void onSuccess(Bundle bundle) {
							AppUtil.setToken(activity, "");
							sdkResultCallBack.onSuccess(bundle);
						}
						@Override
						public void onFailture(int errCode, String errMsg) {
							sdkResultCallBack.onFailture(errCode, errMsg);
						}
					});
				}
			});
		}
	}

	@Override
	public void showExitDialog(final Activity activity, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "------------showExitDialog called.--------------");
		if (sdkapi != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkapi.showExitDialog(activity, new SdkResultCallBack() {
						@Override
						public void onSuccess(Bundle bundle) {
							// Success clears the login flag, so the next gamePay with noLogin 0
							// will log in first.
							LoginBeforePayUtil.setIsFinishLogin(false);
							sdkResultCallBack.onSuccess(bundle);
						}

						@Override
						public void onFailture(int errCode, String errMsg) {
							sdkResultCallBack.onFailture(errCode, errMsg);
						}
					});
				}
			});
		}
	}

	/**
	 * The lifecycle forwarders below run on the caller's thread and do nothing before init.
	 */
	@Override
	public void onStart(Activity activity) {
		MultiLogUtil.i(TAG, "------------onStart called.------------");
		if (sdkapi != null) {
			sdkapi.onStart(activity);
		}
	}
	
	@Override
	public void onRestart(Activity activity) {
		MultiLogUtil.i(TAG, "onRestart called.");
		if (sdkapi != null) {
			sdkapi.onRestart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		MultiLogUtil.i(TAG, "-----------onResume called.-------------");
		if (sdkapi != null) {
			 // Activity action codes 111 and 112 are recorded before onResume and onPause are
			 // forwarded, and only once sdkapi is set.
			 AppUserActionMaster.getInstance().setActivityAction(activity, 111, null);
			 sdkapi.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		MultiLogUtil.i(TAG, "------------onPause called.-----------");
		if (sdkapi != null) {
			 AppUserActionMaster.getInstance().setActivityAction(activity, 112, null);
			 sdkapi.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		MultiLogUtil.i(TAG, "-----------------onStop called.---------------");
		if (sdkapi != null) {
			// Logs the activity's class name, or the bare event name when activity is null.
			SdkHandler.getInstance().gameLogger("Hand",activity != null ? activity.getClass().getName().toString()+":onStop":"onStop");
			sdkapi.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		MultiLogUtil.i(TAG, "--------------onDestroy called.-----------");
		if (sdkapi != null) {
			SdkHandler.getInstance().gameLogger("Hand",activity != null ? activity.getClass().getName().toString()+":onDestroy":"onDestroy");
			sdkapi.onDestroy(activity);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MultiLogUtil.i(TAG, "-------------onActivityResult called.-------------");
		if (sdkapi != null) {
			sdkapi.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		MultiLogUtil.i(TAG, "--------------onNewIntent called.--------------");
		if (sdkapi != null) {
			sdkapi.onNewIntent(activity, intent);
		}
	}

	/**
	 * This interface overload has an empty body. Sharing goes through the overload below, which
	 * also takes extraMap.
	 */
	@Override
	public void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title,
			String description, String webPageUrl, String shareName, String sharePicPath,
			final SdkResultCallBack sdkResultCallBack) {
	}
	
	public void gameShare(final int isShareBySdk,final int shareScene, final int shareType, final Activity activity, final String title, final String description,
			final String webPageUrl, final String shareName, final String sharePicPath, final HashMap<String, String> extraMap, final SdkResultCallBack sdkResultCallBack) {
		MultiLogUtil.i(TAG, "-----------gameShare-------");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//扩展分享
				if(isShareBySdk == 0 || isShareBySdk == 1 || isShareBySdk == 2){
					ShareWorker.getInstance().execute(isShareBySdk,shareScene, shareType, activity, title, description, webPageUrl, shareName, sharePicPath, extraMap, sdkResultCallBack);
				}else if(isShareBySdk == 3){
					//老版本分享
					sdkapi.gameShare(isShareBySdk, shareScene, shareType, 
							activity, title, description, webPageUrl, shareName, 
							sharePicPath, sdkResultCallBack);
				}
				
			}
		});
	}

	@Override
	public void submitRoleInfo(HashMap roleInfoMap) {
		MultiLogUtil.i(TAG, "-----------submitRoleInfo called.----------------");
		//传递数据
		sdkapi.submitRoleInfo(roleInfoMap);
		//本地采集数据
		RoleInfoWorker.getInstance().submitRoleInfo(roleInfoMap);
	}


	@Override
	public String getGamePublishChannel(Activity activity) {
		// Does not use sdkapi, so it works before init.
		return GameChannelUtil.getGamePublishChannel(activity);
	}


	/**
	 * 论坛
	 */
	@Override
	public void goToForum(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
		sdkapi.goToForum(activity, extraMap, sdkResultCallBack);
	}

	public void gameLogger(String name_sdk, String msg) {
		// Passes the SDK name and message to LogServerUtil's submit.
		LogServerUtil.getInstance().submit(name_sdk,msg);
	}

    public void setPayOrderListener(Activity activity, Map<String, String> extraMap,
                                    SdkResultCallBack sdkResultCallBack) {
    	MultiLogUtil.i(TAG, "setPayOrderListener");
        // Stores the callback in a static field on AppUtil_OuterAccess. activity and extraMap are
        // not used, and each call replaces the previous listener.
        AppUtil_OuterAccess.singlePayOrderListener = sdkResultCallBack;
    }

    public void queryPayOrder(Activity activity, Map<String, String> extraMap,
                              SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "queryPayOrder");
    }

    @Override
    public void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        sdkapi.setUserIdCardListener(activity, sdkResultCallBack);
    }

    @Override
    public void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        sdkapi.goToUserIdCardInputDialog(activity, extraMap, sdkResultCallBack);
    }

    @Override
    public void goToMarket(Activity activity, String pkg, SdkResultCallBack sdkResultCallBack) {
    }

	public void bindingLoginType(Activity activity, Integer loginType, final SdkResultCallBack sdkResultCallBack) {
		// Goes to HandV3Sdk rather than sdkapi, so it does not depend on sdkapi being set.
		HandV3Sdk.getInstance().bindingLoginType(activity, loginType, sdkResultCallBack);
	}

}
