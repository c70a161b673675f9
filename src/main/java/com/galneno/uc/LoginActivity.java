/*
 * Runs the game's launch screen. After a short splash it initialises the UC game SDK, fetches a
 * JSON version file and reconciles the stored server choice. It then checks the installed app
 * version, brings each resource archive up to date and logs the player in, after which the start
 * button opens GameActivity. Worker threads and tasks report back through responseHandler, whose
 * arg2 code picks the next step. For that reason zips, servers, path, verApk and count are written
 * off the UI thread in loadResource and read on it afterwards. The chosen server and the
 * per-archive versions are kept in the shared preferences files server_info and resversion.
 */
package com.galneno.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Address of the JSON version file fetched in loadResource.
	 */
	private String versionurl;
	private Handler responseHandler;
	/**
	 * Download URL taken from the version file's "url" key and passed to loadAPKTask and loadTask.
	 */
	private String path;
	/**
	 * Version code from the version file's "version" key; an installed versionCode below it
	 * triggers the update dialog.
	 */
	private int verApk;
	/**
	 * Entries of the version file's "zips" array; loadNext reads their name, content and version
	 * keys.
	 */
	private JSONArray zips;
	/**
	 * Entries of the "servers" array, each needing id, name, ip, socket and sid; grid positions
	 * map one to one onto this array's indices.
	 */
	private JSONArray servers;
	/**
	 * Index of the next zips entry for loadNext; reset to 0 before step 4 and incremented before
	 * each entry is handled.
	 */
	private int count;
	private Button btnStart;
	private GridView gv;
	/**
	 * When true, loadNext unpacks the bundled resource.zip asset instead of downloading changed
	 * files one by one.
	 */
	private boolean hasres;
	private String resPath;
	private Button btnChange;	
	private ProgressBar loadBar;
	private TextView loadText;
	private TextView loadonText;
	private Button btnLogin;
	/**
	 * Set by step 7 so that a later -600 login callback does not show the login button again.
	 */
	private boolean loggedIn;
	private LinearLayout lv;
	private TextView serverText;
	private ProgressDialog pd;
	/**
	 * Set once the user accepts the large-download dialog, so later entries in the same pass
	 * download without asking.
	 */
	private boolean permission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);				
	    setContentView(R.layout.splashscreen);
	    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    versionurl="http://assets.example/resource/uc/version_control.json";	
	    hasres=true;
	    permission=false;
	    loggedIn=false;
	    // Resources live in a hidden folder under external storage, and the same path is handed to
	    // GameActivity through its static field.
	    File SDCardRoot = Environment.getExternalStorageDirectory();  
	    File resDirectory = new File(SDCardRoot, "/.xingxiaResource");  
	    if(!resDirectory.exists()){
	    	resDirectory.mkdirs();
	    }	    		    
	    resPath=resDirectory.getPath();	    
	    GameActivity.resourcePath=resPath;
	    // msg.arg2 selects the step: 0 progress, 1 unpacked, 2 size, 3 unpacking, 4 server list, 5 install, 6 done, 7 logged in
	    responseHandler = new Handler(){
			// Created by a step-3 message and reused later; step 1 expects step 3 to have run
			// first, while step 6 copes with it never having been shown.
			ProgressDialog unzipdialog;
	       	@Override
	       	public void handleMessage(Message msg) {  
        		if(msg.arg2==1){
        			unzipdialog.dismiss();
        			// Records the version just unpacked or downloaded, with the archive name in
        			// msg.obj and its version in msg.what, so the next pass of loadNext skips that
        			// archive.
        			SharedPreferences p = getSharedPreferences("resversion", MODE_PRIVATE); 
                 	SharedPreferences.Editor e = p.edit();
                 	e.putInt(msg.obj.toString(),msg.what);
                 	e.commit();
                 	
                 	// count already points past the entry just handled, so this either continues
                 	// with the next archive or, when all are done, hides the progress widgets and
                 	// starts the SDK login.
                 	if(count<zips.length()){
                 		loadNext();
                 	} else {
                 		loadBar.setVisibility(View.INVISIBLE);
             			loadText.setVisibility(View.INVISIBLE);
             			loadonText.setVisibility(View.INVISIBLE);
             			ucSdkLogin();
        		      	SharedPreferences serverInfo=getSharedPreferences("server_info",MODE_PRIVATE);
                    	String param="当前服务器:  ";
                    	param+=serverInfo.getString("name","测试服务器");
                    	serverText.setText(param);
                 	}
        		} else if(msg.arg2==0){
        			loadBar.setProgress(msg.arg1);
                	// Shown in whole kilobytes by integer division, so 5000 of 20480 bytes reads
                	// "4/20K".
                	loadonText.setText(msg.arg1/1024+"/"+loadBar.getMax()/1024+"K");
        		} else if(msg.arg2==2){
        			loadBar.setMax(msg.arg1);
        		} else if(msg.arg2==3){
        			unzipdialog= ProgressDialog.show(LoginActivity.this, "", "正在解压,请耐心等待.", true);  
        	    	unzipdialog.setCancelable(false);
        		} else if(msg.arg2==4){
        			try { 
                 		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                 		for (int i=0;i<servers.length();i++){
                 			JSONObject jobj = servers.getJSONObject(i);
                 			Map<String, Object> item = new HashMap<String, Object>();
                 			item.put("textItem", jobj.getString("name"));                		    
                 			items.add(item);
                 		}                 		
                 		SimpleAdapter adapter = new SimpleAdapter(LoginActivity.this,  
                 			items, R.layout.grid_item,  
                 			new String[] {"textItem"}, new int[] {R.id.text_item});
                 		gv.setAdapter(adapter);
                 		// The installed versionCode is compared only after the grid is filled. An
                 		// older app goes to the update dialog and skips resource loading;
                 		// otherwise loadNext starts from the index 0 set in loadResource.
                 		PackageInfo pinfo = getPackageManager().getPackageInfo("com.galneno.uc",PackageManager.GET_CONFIGURATIONS);
             			int versionCode = pinfo.versionCode;      			
                 		if(versionCode<verApk){
                 			doNewVersionUpdate();
                 		} else {
                 			loadNext();
                 		}
                 	} catch (PackageManager.NameNotFoundException e) {
            		 	// If the package itself cannot be found, the activity closes.
            		 	finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}                 	
        		} else if(msg.arg2==5){
        			update();
        		} else if(msg.arg2==6){
        			if(unzipdialog!=null){
        				unzipdialog.dismiss();
        			}
        			loadBar.setVisibility(View.INVISIBLE);
        			loadText.setVisibility(View.INVISIBLE);
        			loadonText.setVisibility(View.INVISIBLE);
        			ucSdkLogin();
        	    	SharedPreferences serverInfo=getSharedPreferences("server_info",MODE_PRIVATE);
                	String param="当前服务器:  ";
                	param+=serverInfo.getString("name","测试服务器");                 	
                	serverText.setText(param);
        		} else if(msg.arg2==7){
        			loggedIn=true;
        			btnLogin.setVisibility(View.INVISIBLE);
        			btnStart.setVisibility(View.VISIBLE);
        		}
	       	}  	  
	    };	  
	    // After 2.5 seconds ucStart runs on the main thread and replaces the splash layout.
	    Runnable runnable = new Runnable(){
	        @Override
	        public void run() {
		    	ucStart();
	        }
	    };
	    Handler handler=new Handler();
	    handler.postDelayed(runnable, 2500);
	}	
	
	/**
	 * Swaps in the main layout, binds the buttons, the server grid and the progress widgets, shows
	 * the installed version name and then starts SDK initialisation. All view fields used by the
	 * handler steps are assigned here before ucSdkInit, whose callback is the only route to
	 * loadResource.
	 */
	private void ucStart(){		    
	    setContentView(R.layout.activity_main);	    
	    btnStart=(Button)findViewById(R.id.startbtn);	    
	    btnStart.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Finishing here takes the login screen off the back stack once the game starts.
				Intent intent = new Intent(LoginActivity.this, GameActivity.class);
			    startActivity(intent);   
			    finish();
			}
		});
	    btnLogin=(Button)findViewById(R.id.loginbtn);
	    btnLogin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ucSdkLogin();
			}
		});
	    lv = (LinearLayout) findViewById(R.id.linearView);
	    btnChange=(Button)findViewById(R.id.changebtn);	    
	    btnChange.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				lv.setVisibility(View.VISIBLE);
			}
		});
	    gv = (GridView) findViewById(R.id.gridView);
	    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				lv.setVisibility(View.INVISIBLE);
				try {
					// The position indexes servers directly, relying on step 4 having built the
					// adapter from the same array.
					JSONObject server = servers.getJSONObject(position);
					SharedPreferences serverInfo=getSharedPreferences("server_info",MODE_PRIVATE);
			    	SharedPreferences.Editor editor = serverInfo.edit();
			    	editor.putInt("id", server.getInt("id"));
		    		editor.putString("name", server.getString("name"));
		    		editor.putString("ip", server.getString("ip"));
		    		String address="http://"+server.getString("ip")+"/hero_server_"+server.getInt("id");
		    		editor.putString("address", address);
		    		editor.putString("socket", server.getString("socket"));
		    		editor.putString("sid", server.getString("sid"));
		    		editor.commit();
		    	    String param="当前服务器:  ";
	            	param+=server.getString("name");
	            	serverText.setText(param);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	    	    
	    loadBar=(ProgressBar)findViewById(R.id.loadbar);
	    // Kept hidden until loadNext actually starts a download.
	    loadBar.setVisibility(View.INVISIBLE);		
		loadText=(TextView)findViewById(R.id.loadText);
		loadonText=(TextView)findViewById(R.id.loadonText);
		serverText=(TextView)findViewById(R.id.serverText);
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo("com.galneno.uc",PackageManager.GET_CONFIGURATIONS);
			TextView versionText=(TextView)findViewById(R.id.versionText);
			String param="当前版本:  ";
        	param+=pinfo.versionName;
        	versionText.setText(param);
		} catch (PackageManager.NameNotFoundException e) {
			finish();
		}		
	    // Initialisation comes last so the views above exist by the time its callback leads to
	    // loadResource.
	    ucSdkInit();
	}
	
	/**
	 * Shows a blocking dialog and initialises the SDK in landscape with the ids from UCSdkConfig.
	 * Code 0 dismisses the dialog and continues to loadResource. Code -100 dismisses it and calls
	 * this method again, so each failure starts another full attempt.
	 */
	private void ucSdkInit(){
		// When offline, checkNetwork has already shown its settings-or-exit dialog, and the toast
		// adds a restart hint.
		if (!checkNetwork()) {		
			Toast.makeText(this, "网络异常,请重起游戏", Toast.LENGTH_LONG).show();
		} else {
			final ProgressDialog initDialog= ProgressDialog.show(this, "", "正在初始化", true);  
	        initDialog.setCancelable(false);	 
	        if (checkNetwork()) {
				try {					
					GameParamInfo gpi = new GameParamInfo();
					gpi.setCpId(UCSdkConfig.cpId);
					gpi.setGameId(UCSdkConfig.gameId);
					gpi.setServerId(UCSdkConfig.serverId);
					gpi.setFeatureSwitch(new FeatureSwitch(true, true));
					UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
					UCGameSDK.defaultSDK().initSDK(this.getApplicationContext(), 
							UCLogLevel.DEBUG,UCSdkConfig.debugMode, gpi, new UCCallbackListener<String>() {				
							@Override
							public void callback(int code, String arg1) {			
								switch (code) {
									case -100:
										System.out.println("init failed");
										initDialog.dismiss();
										ucSdkInit();
										break;
			
									case 0:
										initDialog.dismiss();
										loadResource();
										break;			
								}
				
							}
					});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
	    }	
	}
	
	/**
	 * Fetches and parses the version file on a worker thread, stores its fields for later steps,
	 * makes sure server_info names a server from the current list and then posts step 4. A non-200
	 * status, an I/O error or a missing JSON key ends in the restart toast on the UI thread, and
	 * no further step follows.
	 */
	private void loadResource(){
		new Thread(){
      	   public void run(){  
      		   final Runnable networkError = new Runnable() {
      			   @Override
      			   public void run() {
      				   Toast.makeText(LoginActivity.this, "网络异常,请重起游戏", Toast.LENGTH_LONG).show();
      			   }
      		   };
      		   try {				  
      			   HttpURLConnection conn=(HttpURLConnection)new URL(versionurl).openConnection();
      			   conn.setDoInput(true);
      			   conn.setUseCaches(false);
      			   conn.setRequestMethod("GET");
      			   // Only the connect phase is limited, to 20 seconds; no read timeout is set.
      			   conn.setConnectTimeout(20*1000);
      			   int result=conn.getResponseCode();
      			   if(result==200){
      				   BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				       // available() only sizes the initial buffer; the loop reads one byte at a
				       // time until end of stream, and ByteArrayBuffer grows as needed.
				       ByteArrayBuffer baf = new ByteArrayBuffer(bis.available());
				       while (true){
				          int data = bis.read();
				          if (data == -1){
				             break;
				          }
				          baf.append((byte)data);
				       }
				       conn.disconnect();
                       String res = EncodingUtils.getString(baf.toByteArray(),"UTF-8");
                       JSONObject versions = new JSONObject(res); 
                       verApk=versions.getInt("version");
         			   path=versions.getString("url");
         			   zips=versions.getJSONArray("zips");
         			   servers=versions.getJSONArray("servers");
                       SharedPreferences serverInfo=getSharedPreferences("server_info",MODE_PRIVATE);
        			   // A stored id of 0 means no server was chosen yet, so the first listed
        			   // server becomes the default. Otherwise the stored sid must still appear in
        			   // the list, and if it does not, the first server replaces it. An empty
        			   // servers array makes getJSONObject(0) throw, which ends in the toast.
        			   if(serverInfo.getInt("id",0)!=0){
        				   boolean found=false;
        				   String sid=serverInfo.getString("sid","SV_1");
        				   for (int i=0;i<servers.length();i++){
                   			   JSONObject jobj = servers.getJSONObject(i);
                   			   if(sid.equals(jobj.getString("sid"))){
                   				   found=true;
                   			   }
                   		   }
        				   if(!found){
        					   SharedPreferences.Editor editor = serverInfo.edit();
        					   JSONObject first = servers.getJSONObject(0);
        					   editor.putInt("id", first.getInt("id"));
        					   editor.putString("name", first.getString("name"));
        					   editor.putString("ip", first.getString("ip"));
        					   String address="http://"+first.getString("ip")+"/hero_server_"+first.getInt("id");
        					   editor.putString("address", address);
        					   editor.putString("socket", first.getString("socket"));
        					   editor.putString("sid", first.getString("sid"));
        					   editor.commit();
        				   }
        			   } else {
        				   SharedPreferences.Editor editor = serverInfo.edit();
        				   JSONObject first = servers.getJSONObject(0);
        				   editor.putInt("id", first.getInt("id"));
        				   editor.putString("name", first.getString("name"));
        				   editor.putString("ip", first.getString("ip"));
        				   String address="http://"+first.getString("ip")+"/hero_server_"+first.getInt("id");
        				   editor.putString("address", address);
        				   editor.putString("socket", first.getString("socket"));
        				   editor.putString("sid", first.getString("sid"));
        				   editor.commit();
        			   }
        			   // count is reset so loadNext restarts at the first archive, and step 4 is
        			   // sent only after every field above has been set.
        			   count=0;
                       Message msg = new Message();
                       msg.arg2=4;
                   	   responseHandler.sendMessage(msg);
      			   } else {
      				   conn.disconnect();
      				   runOnUiThread(networkError);
      			   }
			   }catch (JSONException e2) {
				   e2.printStackTrace();
				   runOnUiThread(networkError);
			   } catch (Exception e) {
				   e.printStackTrace();
				   runOnUiThread(networkError);
			   }
       	   }
        }.start(); 
	}
	
	/**
	 * Asks the user to update. Accepting shows a non-cancelable spinner in pd and starts
	 * loadAPKTask with the download URL and the name "gamer.zip", reporting through
	 * responseHandler. Declining closes the activity.
	 */
	private void doNewVersionUpdate() {
		try {
        	new AlertDialog.Builder(LoginActivity.this)
             .setTitle("游戏新版本")
             .setIcon(android.R.drawable.ic_dialog_info)
             .setMessage("为了更好的体验,请立即更新.")
             .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog,int which) {
                	  pd=new ProgressDialog(LoginActivity.this);
                	  pd.setTitle("正在下载<武侠传>新版本");
                	  pd.setMessage("请耐心等待。。。");
                      pd.setCancelable(false);
                      pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                	  pd.show();
                	  loadAPKTask loadtask=new loadAPKTask();
       				  loadtask.setHandler(responseHandler);
       				  loadtask.execute(path,"gamer.zip");   		 
                  }
             })
             .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog,int which) {
                      dialog.cancel();        
                      finish();
                  }
             }).create().show();
		} catch (Exception e) {
    		e.printStackTrace();
		}	
	}
	
	/**
	 * Runs on a step-5 message: opens the system package installer on game.apk in the resource
	 * folder and then closes this screen.
	 */
	public void update(){
     	Intent intent = new Intent(Intent.ACTION_VIEW);
     	intent.setDataAndType(Uri.fromFile(new File(resPath,"game.apk")),"application/vnd.android.package-archive"); 
     	startActivity(intent);
     	finish();
	}
	
	/**
	 * Opens the SDK login UI. On code 0 a worker thread posts the SDK session id as form field sid
	 * to the game server. A 200 reply body becomes GameActivity.uid, and step 7 swaps the login
	 * button for the start button. Code -10 reinitialises and shows the login button, and -600
	 * shows it only while not yet logged in.
	 */
	private void ucSdkLogin() {				
		try {
			UCCallbackListener<String> loginCallbackListener;
			loginCallbackListener = new UCCallbackListener<String>() {
				public void callback(int code, String msg) {
					if (code == 0){	
				        new Thread(){
		                	public void run(){
		                		try {
		                			String uriAPI = "http://203.0.113.10/hero_server_0/php/game/platform/getUcUserInfo.php";
		                			HttpPost httpRequest = new HttpPost(uriAPI);
		                			List<NameValuePair> params = new ArrayList<NameValuePair>();  
		                			params.add(new BasicNameValuePair("sid", UCGameSDK.defaultSDK().getSid()));  
		                			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));            
		                			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);   	                	   
		                			if (httpResponse.getStatusLine().getStatusCode() == 200){  
		                				String strResult = EntityUtils.toString(httpResponse.getEntity());
		 	                			GameActivity.uid=strResult;
		 	                			Message msg = new Message();
		 	                			msg.arg2=7;
		 	                			responseHandler.sendMessage(msg);
		                			} else {
		                				// A non-200 reply is handled on the main thread. There it
		                				// reinitialises the SDK, which on success runs
		                				// loadResource and the whole resource pass again, and
		                				// shows the login button.
		                				runOnUiThread(new Runnable() {
		                					@Override
		                					public void run() {
		                						ucSdkInit();
		                						btnLogin.setVisibility(View.VISIBLE);
		                					}
		                				});
		                			}  
		                		} catch (Exception e) {
		                			e.printStackTrace();
		                			runOnUiThread(new Runnable() {
		                				@Override
		                				public void run() {
		                					btnLogin.setVisibility(View.VISIBLE);
		                				}
		                			});
		                		}	
		                	}
		                }.start();		        
					}
					if (code == -10) {
						ucSdkInit();
    	                btnLogin.setVisibility(View.VISIBLE);
					}
					if (code == -600) {
						if(!loggedIn){
							btnLogin.setVisibility(View.VISIBLE);	
						}
					}
				}
			};    
			UCGameSDK.defaultSDK().login(this, loginCallbackListener);
		}catch (UCCallbackListenerNullException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles zips[count] and advances count. It recurses through entries whose stored version
	 * matches, or starts one asynchronous job whose handler message resumes the pass. With two
	 * up-to-date entries, index 0 makes count 1 and 1 < 2 recurses; index 1 makes count 2, 2 < 2
	 * fails, and login begins. A JSON error is only printed, and the pass stops.
	 */
	protected void loadNext(){
		try {
			JSONObject obj = zips.getJSONObject(count);
			count++;
			String fileName=obj.getString("name");
			String content=obj.getString("content");
			loadText.setText(content);
			SharedPreferences resVersions=getSharedPreferences("resversion",MODE_PRIVATE);
			// A file never recorded reads as version 0, so any nonzero remote version counts as
			// changed.
			int version=resVersions.getInt(fileName, 0);
			int newversion=obj.getInt("version");
			if(newversion!=version){
				// The first changed entry records every listed archive's version at once and then
				// unpacks the bundled resource.zip asset. The return stops this pass from visiting
				// the remaining entries.
				if(hasres){
					SharedPreferences p = getSharedPreferences("resversion", MODE_PRIVATE); 
    				SharedPreferences.Editor e = p.edit();
				   	JSONObject sobj;
					for (int i=0;i<zips.length();i++){
						sobj = zips.getJSONObject(i);
						String sn=sobj.getString("name");
						int sv=sobj.getInt("version");
						e.putInt(sn, sv);
						e.commit();
					}
					Message msg = new Message();
					msg.arg2=3;
					responseHandler.sendMessage(msg);
					loadResourceTask loadtask=new loadResourceTask();
    				loadtask.setHandler(responseHandler);
    				loadtask.setManager(getAssets());
    				loadtask.execute("resource.zip");
    				return;
				}
				// Downloads only this changed file, passing its new version to the task along with
				// the URL and file name.
				if(permission){
					loadBar.setVisibility(View.VISIBLE);
					loadTask loadtask=new loadTask();
  				  	loadtask.setHandler(responseHandler);
  				  	loadtask.setNumber(newversion);
  				  	loadtask.execute(path,fileName);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("游戏准备更新系统资源")
		          	.setIcon(android.R.drawable.ic_dialog_info)
		          	.setMessage("更新内容可能较多，建议您使用稳定的网络环境，如WIFI或3G网络")
		          	.setPositiveButton("确定",new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog,int which) {
		                	permission=true;
		                	// count was already incremented for this entry, so stepping it back
		                	// makes the retried loadNext handle the same entry now that permission
		                	// is set.
		                	count=count-1;
		                	loadNext();
		                }
		          	}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog,int which) {
		                   // Refusing the download closes the activity.
		                   dialog.cancel();        
		                   finish();
		               }
		          	}).create().show();
				}
			} else {
				if(count<zips.length()){
					loadNext();
    		    } else {
    		      	loadBar.setVisibility(View.INVISIBLE);
    			    loadText.setVisibility(View.INVISIBLE);
    			    loadonText.setVisibility(View.INVISIBLE);
    			    ucSdkLogin();
    			    SharedPreferences serverInfo=getSharedPreferences("server_info",MODE_PRIVATE);
                	String param="当前服务器:  ";
                	param+=serverInfo.getString("name","测试服务器");
                	serverText.setText(param);
    		    }
			}	    
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when APNUtil reports no network, after showing a dialog that either opens
	 * system settings or exits the whole process. The dialog is not waited for, so the caller gets
	 * the result at once.
	 */
	public boolean checkNetwork() {
		boolean flag = true;
		if (APNUtil.isNetworkAvailable(this) == false) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});

			ab.show();
			flag = false;
		}
		return flag;
	}
	
}
