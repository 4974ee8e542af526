/*
 * Runs the sketch-filter camera screen. onCreate checks external storage, initializes the Sif
 * image-filter SDK and stacks two surface views under an inflated control layout. It then opens
 * the camera through MySurfaceView and fills a horizontal grid with ten filter entries. Grid taps
 * and the two seek bars write mFilterMethod, mFilterLevel and the exposure, while accelerometer
 * and magnetic readings keep gCameraOrientationCur current for capture. Delayed work comes back
 * through customHandler messages, so createCustomHandler must run before anything can post one.
 * The camera choice is read from shared preferences at start and written back in onDestroy.
 */
package com.calletor.jkpcoloreffectcamera;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.samsung.android.sdk.imagefilter.Sif;
import com.samsung.android.sdk.imagefilter.SifImageFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every other class in this document reaches the camera through mySurfaceView. All handler
 * callbacks, listeners and lifecycle methods here run on the UI thread, so the plain fields need
 * no locking.
 */
public class MainActivity extends Activity {
	/**
	 * isGooglePlayStoreInstall treats the store as present if either of these two package names is
	 * installed.
	 */
	private static final String GooglePlayStorePackageNameNew = "com.android.vending";
	private static final String GooglePlayStorePackageNameOld = "com.google.market";
	private static final int INTENT_REQUEST_CODE_PURCHASE = 103;
	
	/**
	 * Device model and maker strings, read once when the activity is created; manufactureStr is
	 * what isSamsungPhone compares.
	 */
	String modelStr = Build.MODEL;
	String manufactureStr = Build.MANUFACTURER;
	/**
	 * Compared against HONEYCOMB in the options menu to decide whether
	 * FLAG_INCLUDE_STOPPED_PACKAGES is added to the store intent.
	 */
	final int gBuildVerSDK = Build.VERSION.SDK_INT;
	final int which_publish_market = WHICH_PUBLISH_MARKET.GOOGLE;
	
	final boolean mDirectGoToAndroidPlayStore = true;
	final boolean mEnablePurchaseFunction = false;
	
	//Handler////////////////////////////////////////////////////////////////////////////////////////////////////
	static final int MESSAGE_WHAT_Load_First_AD = 0x601;
	/**
	 * Message codes handled by customHandler. For the focus message, arg1 of 0 means focus
	 * succeeded and any other value means it failed.
	 */
	static final int MESSAGE_WHAT_CreateTheCamera = 0x200;
	static final int MESSAGE_WHAT_CameraFocusSuccessOrFail = 0x201;
	/**
	 * Built in createCustomHandler and set to null by destroyCustomHandler, so it exists only
	 * between onCreate and onDestroy.
	 */
	Handler customHandler;
	
	/**
	 * The Handler is created on the thread that runs onCreate, which is the UI thread, so
	 * handleMessage may touch views directly. The three what-codes are tested one after another
	 * rather than in an else chain, and a code that matches none of them only reaches
	 * super.handleMessage.
	 */
	void createCustomHandler()
	{
		customHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if (msg.what == MESSAGE_WHAT_Load_First_AD) //async load first ADs
				{
					myAdProcessor.load_First_ADs();
				}
				
				// Posted 300 ms after the switch-camera button releases the old camera. This
				// branch recreates the camera, clears mIsSwitchingCamera and re-enables the
				// controls that the switch click disabled.
				if(msg.what == MESSAGE_WHAT_CreateTheCamera)
				{
					mySurfaceView.createTheCamera();
					mySurfaceView.mIsSwitchingCamera = false;
					enableButtons();
				}
				
				if(msg.what == MESSAGE_WHAT_CameraFocusSuccessOrFail) //camera focus success or fail.
				{
					if(msg.arg1 == 0) //camera auto focus success
					{
						// The completion listener releases the player, re-enables the controls and
						// clears gIsCameraAutofocusing. A new tap-to-focus is therefore accepted
						// only after this sound has finished playing.
						mpFocusSuccess = MediaPlayer.create(MainActivity.this, R.raw.focus_success);
						if (mpFocusSuccess != null)
				 		{
				 			mpFocusSuccess.start();
				 			mpFocusSuccess.setOnCompletionListener(new OnCompletionListener() {
								 
								@Override
								public void onCompletion(MediaPlayer mp) 
								{
									mpFocusSuccess.release();
									mpFocusSuccess = null;
									enableButtons();
									gIsCameraAutofocusing = false;
								}
							});
				 		}
						
						// Shows only the success icon, then fades it with alpha_down.
						// onAnimationEnd hides the icon, so it does not stay on screen once the
						// fade is over.
						iv_autofocus_normal.setVisibility(View.INVISIBLE);
						iv_autofocus_success.setVisibility(View.VISIBLE);
						iv_autofocus_fail.setVisibility(View.INVISIBLE);
						
						Animation alpha_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_down);
						alpha_down.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) 
							{
							
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) 
							{
		
							}

							@Override
							public void onAnimationEnd(Animation animation) 
							{
								iv_autofocus_success.setVisibility(View.INVISIBLE);
							}
						});
						iv_autofocus_success.startAnimation(alpha_down);
					}
					else //camera auto focus fail
					{
						// The failure path mirrors the success path, using the failure sound and
						// the fail icon instead.
						mpFocusFail = MediaPlayer.create(MainActivity.this, R.raw.focus_fail);
						if (mpFocusFail != null)
				 		{
				 			mpFocusFail.start();
				 			mpFocusFail.setOnCompletionListener(new OnCompletionListener() {
								 
								@Override
								public void onCompletion(MediaPlayer mp) 
								{
									mpFocusFail.release();
									mpFocusFail = null;
									enableButtons();
									gIsCameraAutofocusing = false;
								}
							});
				 		}
						
						iv_autofocus_normal.setVisibility(View.INVISIBLE);
						iv_autofocus_success.setVisibility(View.INVISIBLE);
						iv_autofocus_fail.setVisibility(View.VISIBLE);
						
						Animation alpha_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_down);
						alpha_down.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) 
							{
							
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) 
							{
		
							}

							@Override
							public void onAnimationEnd(Animation animation) 
							{
								iv_autofocus_fail.setVisibility(View.INVISIBLE);
							}
						});
						iv_autofocus_fail.startAnimation(alpha_down);
					}
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * removeCallbacksAndMessages(null) drops every pending message, so a queued camera re-creation
	 * cannot run after the activity is destroyed. Because of the null check, a second call does
	 * nothing.
	 */
	void destroyCustomHandler()
	{
		if (customHandler != null)
    	{
			customHandler.removeCallbacksAndMessages(null);
    		customHandler = null;
    	}
	}
	
	//location settings////////////////////////////////////////////////////////////////////////////////////////////////////
	SharedPreferences settings; //The settings for camera.
	/**
	 * Holds cameraChoice as the string form of a Camera.CameraInfo facing value. It is created in
	 * initResources, filled in by initializeSettings_cameraChoice and changed by the switch-camera
	 * button.
	 */
	CmrInfo settings_cmrInfo;
	
	//UI
	LinearLayout layout_ad;
	/**
	 * The three focus indicators. Every place that changes one of them sets all three, so at most
	 * one is visible at a time.
	 */
	ImageView iv_autofocus_normal;
	ImageView iv_autofocus_success;
	ImageView iv_autofocus_fail;
	Button btn_option;
	Button btn_switch_camera;
	Button btn_torch;
	TextView tv_filter_method;
	
	LinearLayout layout_bot_bar;
	Button btn_bot_bar_photoview;
	Button btn_bot_bar_photocapture;
	Button btn_bot_bar_photofiltermenu;
	LinearLayout layout_photo_filters;
	SeekBar sb_exposure;
	SeekBar sb_filter_level;
	
	//guest settings//
	ProgressDialog gProgressDlg;
	//////////////////
	
	//Photo Filter////////////////////////////////////////////////////////////////////////////////////////////////////
	DisplayMetrics displayMetrics;
	/**
	 * Static, so other classes can reach the grid without a reference to this activity, and the
	 * value outlives any single instance.
	 */
	public static TwoWayGridView horzGridView;
	public static TwoWayGridView vertGridView;
	HorzGridViewAdapter horzGridViewAdapter;
	
	//photo filter settings
	static int m_curPhotoFilterPosition = 0;
	
	//Camera////////////////////////////////////////////////////////////////////////////////////////////////////
	MySurfaceView mySurfaceView;
	MySurfaceView2 mySurfaceView2;
	
	//Ads////////////////////////////////////////////////////////////////////////////////////////////////////
	AdProcessor myAdProcessor = new AdProcessor();
	/**
	 * Set to true in onBackPressed right after the interstitial request.
	 */
	boolean mBackKey_ToFinish = false;
	/**
	 * Counts the 200 ms waits in the loading task. The task stops once the count exceeds 25, which
	 * is after at most 27 sleeps, about 5.4 s.
	 */
	int mAsyncLoopCount = 0;
	
	//Camera Settings////////////////////////////////////////////////////////////////////////////////////////////////////
	int myCameraStatus = MY_CAMERA_STATUS.NOT_FOUND;
	/**
	 * Read by initializeSettings_cameraChoice to pick the default camera, and by findViews, which
	 * hides the switch button unless both are true.
	 */
	boolean myCameraFaceBackFind = false;
	boolean myCameraFaceFrontFind = false;
	
	/**
	 * Exposure compensation range. The exposure seek bar runs from 0 to max minus min, and
	 * progress p is sent as min + p. For example, a range of -2 to 2 gives a maximum of 4, a
	 * starting progress of 2 and a starting value of 0.
	 */
	int mExpCompMin = 0;
	int mExpCompMax = 0;
	
	/**
	 * The default 71 equals the filter_sam_id of grid entry 0, so the starting filter matches the
	 * initial selection.
	 */
	int mFilterMethod = 71; //fusain
	/**
	 * Filter level from 0 to 4, set by sb_filter_level. It starts at 2, the same as that bar's
	 * initial progress.
	 */
	int mFilterLevel = 2;
	
	boolean m_isLedTorchSupported;
	/**
	 * Mirrors the torch state. Only the torch button flips it, and it flips the button background
	 * at the same time.
	 */
	boolean m_isLedTorchOn = false;
	
	//Storage Settings////////////////////////////////////////////////////////////////////////////////////////////////////
	String gJpegSavePath = null;
	/**
	 * One map per filter, with the keys filter_name, filter_image_id and filter_sam_id. A map's
	 * index in this list is its grid position and the position tested in the grid click handler.
	 */
	ArrayList<HashMap<String, String>> mPhotoFilterImgAry = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Starts true, meaning the filter panel is treated as open; the filter-menu button flips it on
	 * each tap.
	 */
	boolean mbPhotoFilterMenuOpened = true;
	/**
	 * Stops repeated focus requests: it is set when a tap starts autofocus and cleared when the
	 * result sound completes.
	 */
	boolean gIsCameraAutofocusing = false;
	
	//Sound Settings////////////////////////////////////////////////////////////////////////////////////////////////////
	private static MediaPlayer mpFocusSuccess = null;
	private static MediaPlayer mpFocusFail = null;
 	private static MediaPlayer mpCapture = null;
	
    //Rotation Settings........   
    private SensorManager sensorMgr;
 
    //Orientation of Camera
    float[] magnitude_values = null; 
    /**
     * Latest sensor readings. The values are cloned because the system may reuse the event's
     * values array for later events.
     */
    float[] accelerometer_values = null;
	/**
	 * EXIF orientation passed to cameraCapture. Only updatePortraitModeOrientation changes it.
	 */
	int gCameraOrientationCur = ExifInterface.ORIENTATION_NORMAL;
	
    Boolean isInPause = false;
    
    SensorEventListener listener  = new SensorEventListener()
    {
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		
		public void onSensorChanged(SensorEvent event)
		{
			switch( event.sensor.getType() )
			{
				case Sensor.TYPE_ACCELEROMETER: 
					accelerometer_values = event.values.clone();
				break;
				
				case Sensor.TYPE_MAGNETIC_FIELD:
					magnitude_values = event.values.clone();
				break;
				
				default:
				break;
			}
			
			// A rotation matrix needs both gravity and magnetic readings, so nothing is computed
			// until each sensor has reported at least once.
			if( magnitude_values != null && accelerometer_values != null )
			{
				float[] R = new float[9];
				float[] values = new float[3];
				
				// R receives the 3x3 rotation matrix; the inclination matrix is not needed, so
				// null is passed. getRotationMatrix returns false when it cannot build a matrix,
				// for example in free fall, and that reading is skipped.
				boolean success = SensorManager.getRotationMatrix(R, null, accelerometer_values, magnitude_values);
				if( success )
				{
					// getOrientation fills values with azimuth, pitch and roll in radians. Index 2
					// (roll) becomes the x angle and index 1 (pitch) becomes the y angle.
					SensorManager.getOrientation(R, values);
					
					//X_angle
					float x_angle = (float) Math.toDegrees( values[2] );
					//Y_angle
					float y_angle = (float) Math.toDegrees( values[1] );
					
					//Normalized
					x_angle = x_angle>90?(180-x_angle):(x_angle<-90?(-180-x_angle):x_angle);
					// Like the x angle above, folds the angle into -90..90. For example, 120
					// becomes 60 and -150 becomes -30, so a phone tilted past vertical still reads
					// as the nearer side.
					y_angle = y_angle>90?(180-y_angle):(y_angle<-90?(-180-y_angle):y_angle);
					
					// Both angles are negated before the orientation choice, so the sign tests in
					// updatePortraitModeOrientation apply to the flipped values.
					updatePortraitModeOrientation(-x_angle, -y_angle);
				}
			}

		}
    };
	
    //Promote Dialog////////////////////////////////////////////////////////////////////////////////  
    Dialog mPromoteDialog = null;
    
    /**
     * Rebuilt from scratch each time showPromoteDialog runs; the child map is keyed by the header
     * strings.
     */
    PromoteExpandableListAdapter mExpListAdapter = null;
    ExpandableListView mExpListView = null;
    
    List<String> mExpListDataHeader = null;
    HashMap<String, List<PromoteItem>> mExpListDataChild = null;
    
    boolean mShowSketchCamera = false; 
    
    /**
     * Set only by isGooglePlayStoreInstall. The options menu shows menu_my_app_category only when
     * this is true.
     */
    boolean mGooglePlayStoreInstalled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The handler is created first because findViews, the ad processor and the camera code can
		// post to it while setup is still running.
		createCustomHandler();
		
		isGooglePlayStoreInstall();
		
		myAdProcessor.setMainActivity(MainActivity.this);
		
		//Initialize Resources////////////////////////////////////////////////////////////////////////////////////////////////////
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before any setContentView call, and the fullscreen flag
		// is set at the same point.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//////////////////////////////////////////////////////////////////////////////////////////
		
		//check storage card
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    // Without mounted external storage the activity toasts and calls finish. All other setup
	    // sits in the else branch, so none of it runs in that case.
	    if (!isSDPresent)
	    {
	    	Toast.makeText(this, getString(R.string.AlertMessageNoSD_ForCapture), Toast.LENGTH_LONG).show();
	    	finish();
	    }
		else
		{
			// The folders are created before the newest .jpg is looked up, so the lookup reads the
			// folder that captures will use.
			makeAppsdStorageDir();
			getJpegSavePath_fromLastestModifiedFile();
			
			//Initialize The Image Filter
			Sif imageFilterSdk = new Sif();
			try 
			{
				// initialize throws on devices the Sif SDK does not support. The catch toasts,
				// finishes and returns, so no camera or views are created.
				imageFilterSdk.initialize(this);
			} 
			catch (Exception e1) 
			{
				e1.printStackTrace();
				Toast.makeText(this, getString(R.string.sif_device_not_support), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
	    	
			//Camera////////////////////////////////////////////////
			
			//create surfaceview
			mySurfaceView = new MySurfaceView(this);
			mySurfaceView.setMainActivity(this);
			// mySurfaceView becomes the content view at a fixed size of 48 by 64 pixels. The
			// full-window mySurfaceView2 and the inflated layout are then added above it.
			setContentView(mySurfaceView, new ViewGroup.LayoutParams(48, 64));
			
			//create surfaceview2
			mySurfaceView2 = new MySurfaceView2(this);
			addContentView(mySurfaceView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// setZOrderMediaOverlay places this surface above the first surface but below the
			// window's regular views, so the inflated buttons still draw over it.
			mySurfaceView2.setZOrderMediaOverlay(true); //caution: UI 
			
			//inflate linear layout upper SurfaceViews
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout_Inflate = inflater.inflate(R.layout.activity_main, null);
	        // The control layout is added last, so its buttons sit above both surfaces and receive
	        // touches first.
	        addContentView(layout_Inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        
	        //Keep the screen on
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        // Must run before initializeSettings_cameraChoice, which writes into the CmrInfo
	        // object created here.
	        initResources();
	    	
	    	//Initialize The Others////////////////////////////////////////////////////////////////////////////////////////////////////
	        displayMetrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    	
	    	//Camera Rotation///////////////////////////////////////////////////////////////////////////////
	    	//Orientation of Camera
			sensorMgr = (SensorManager) getSystemService( Context.SENSOR_SERVICE );
	    	
	    	//Check If Camera Exists........
			mySurfaceView.camera_list_check();
			// Runs after camera_list_check and reads the two facing flags to choose the default
			// camera.
			initializeSettings_cameraChoice(); // Initialize Camera Choice.
	    	
	        //open camera for preview
			mySurfaceView.camera_open_saftly();
			
			//if camera used by other App, force quit this App now.
			if(mySurfaceView.isCameraUsebyApp())
			{
				Toast.makeText(this, getString(R.string.camera_used_by_other_app), Toast.LENGTH_LONG).show();
		    	finish();
			}
			else
			{
				//Get Camera Previous Parameters From The Camera.
				mySurfaceView.camera_get_parameters();
				
				// Runs after camera_get_parameters because findViews sizes the exposure bar from
				// mExpCompMin and mExpCompMax.
				findViews();
				
				//Photo Filter
				//init filter image array
				horzGridView = (TwoWayGridView)findViewById(R.id.horz_gridview);
				
		        // filter_sam_id is the method number later parsed into mFilterMethod and passed to
		        // SifImageFilter. Every entry carries the same filter_image_id string.
		        HashMap<String, String> fRes_0 = new HashMap<String, String>();
	            fRes_0.put("filter_name", "fusain");
	            fRes_0.put("filter_image_id", "2131492908");
	            fRes_0.put("filter_sam_id", "71");
	            mPhotoFilterImgAry.add(fRes_0);
	            
				HashMap<String, String> fRes_1 = new HashMap<String, String>();
				fRes_1.put("filter_name", "pen_sketch");
				fRes_1.put("filter_image_id", "2131492908");
				fRes_1.put("filter_sam_id", "72");
				mPhotoFilterImgAry.add(fRes_1);
		        
	            HashMap<String, String> fRes_2 = new HashMap<String, String>();
	            fRes_2.put("filter_name", "pencil_sketch");
	            fRes_2.put("filter_image_id", "2131492908");
	            fRes_2.put("filter_sam_id", "70");
	            mPhotoFilterImgAry.add(fRes_2);
	            
	            HashMap<String, String> fRes_3 = new HashMap<String, String>();
	            fRes_3.put("filter_name", "pencil_pastel_sketch");
	            fRes_3.put("filter_image_id", "2131492908");
	            fRes_3.put("filter_sam_id", "75");
	            mPhotoFilterImgAry.add(fRes_3);
	            
	            HashMap<String, String> fRes_4 = new HashMap<String, String>();
	            fRes_4.put("filter_name", "pencil_color_sketch");
	            fRes_4.put("filter_image_id", "2131492908");
	            fRes_4.put("filter_sam_id", "76");
	            mPhotoFilterImgAry.add(fRes_4);
	            
	            HashMap<String, String> fRes_5 = new HashMap<String, String>();
	            fRes_5.put("filter_name", "pastel_sketch");
	            fRes_5.put("filter_image_id", "2131492908");
	            fRes_5.put("filter_sam_id", "73");
	            mPhotoFilterImgAry.add(fRes_5);
	            
	            HashMap<String, String> fRes_6 = new HashMap<String, String>();
	            fRes_6.put("filter_name", "color_sketch");
	            fRes_6.put("filter_image_id", "2131492908");
	            fRes_6.put("filter_sam_id", "74");
	            mPhotoFilterImgAry.add(fRes_6);
	            
	            HashMap<String, String> fRes_7 = new HashMap<String, String>();
	            fRes_7.put("filter_name", "magic_pen");
	            fRes_7.put("filter_image_id", "2131492908");
	            fRes_7.put("filter_sam_id", "132");
	            mPhotoFilterImgAry.add(fRes_7);
	            
	            HashMap<String, String> fRes_8 = new HashMap<String, String>();
	            fRes_8.put("filter_name", "cartoonize");
	            fRes_8.put("filter_image_id", "2131492908");
	            fRes_8.put("filter_sam_id", "135");
	            mPhotoFilterImgAry.add(fRes_8);
	            
	            HashMap<String, String> fRes_9 = new HashMap<String, String>();
	            fRes_9.put("filter_name", "classic");
	            fRes_9.put("filter_image_id", "2131492908");
	            fRes_9.put("filter_sam_id", "136");
	            mPhotoFilterImgAry.add(fRes_9);
				
	            //create filter gridviewadapter
	            horzGridViewAdapter = new HorzGridViewAdapter(getApplicationContext(), mPhotoFilterImgAry);
	            horzGridView.setAdapter(horzGridViewAdapter);
	            
	            //Set The Filter Initial Selected Position.
	            m_curPhotoFilterPosition = 0;
	            horzGridView.setSelection(m_curPhotoFilterPosition);
	            
	            horzGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
	            {
					@Override
					public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) 
					{
						// Parses the entry's filter_sam_id, so position 7 gives "132" and
						// mFilterMethod becomes 132. The label chain below is matched by position,
						// so it must be reordered along with the list. notifyDataSetChanged
						// redraws the grid after the selection changes.
						m_curPhotoFilterPosition = position;
						horzGridView.setSelection(m_curPhotoFilterPosition);
						
						mFilterMethod = Integer.valueOf(mPhotoFilterImgAry.get(position).get("filter_sam_id"));
						
						//guest settings//////
						if(position == 0) //fusain
						{
							tv_filter_method.setText(getString(R.string.fimg_fusain));
						}
						else if(position == 1) //pen_sketch
						{
							tv_filter_method.setText(getString(R.string.fimg_pen_sketch));
						}
						else if(position == 2) //pencil_sketch
						{
							tv_filter_method.setText(getString(R.string.fimg_pencil_sketch));
						}
						else if(position == 3) //pencil_pastel_sketch
						{
							tv_filter_method.setText(getString(R.string.fimg_pencil_pastel_sketch));
						}
						else if(position == 4) //pencil_color_sketch
						{
							tv_filter_method.setText(getString(R.string.fimg_pencil_color_sketch));
						}
						else if(position == 5) //pastel_sketch
						{
							tv_filter_method.setText(getString(R.string.fimg_pastel_sketch));
						}
						else if(position == 6) //color_sketch
						{
							tv_filter_method.setText(getString(R.string.fimg_color_sketch));
						}
						else if(position == 7) //magic_pen
						{
							tv_filter_method.setText(getString(R.string.fimg_magic_pen));
						}
						else if(position == 8) //cartoonize
						{
							tv_filter_method.setText(getString(R.string.fimg_cartoonize));
						}
						else if(position == 9) //classic
						{
							tv_filter_method.setText(getString(R.string.fimg_classic));
						}
						//////////////////////
						
						horzGridViewAdapter.notifyDataSetChanged();
					}
				});
	            
				//init AsyncTask
	    		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() 
        		{
	    			protected void onPreExecute() 
	    			{
	    				gProgressDlg = ProgressDialog.show(MainActivity.this, getString(R.string.ProgressDlg_Title_Loading), getString(R.string.ProgressDlg_Message_Loading));
	    				super.onPreExecute();
	    	    	}
	    			
	    			protected Void doInBackground(Void... params) 
	    			{
	    				// Polls every 200 ms off the UI thread. With the count starting at 0, the
	    				// break comes on the 27th check, when the count is 26.
	    				while(MySurfaceView.mBmpOut == null)
						{
							try 
							{
								Thread.sleep(200);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							if(mAsyncLoopCount > 25)
	    						break;
	    					mAsyncLoopCount++;
						}
	    				return null;
	    			}

					protected void onPostExecute(Void result) 
	    			{
						// onPostExecute runs on the UI thread, so the dialog created in
						// onPreExecute can be dismissed here.
						gProgressDlg.dismiss();
						super.onPostExecute(result);
	    			}
        		};
        		
        		asyncTask.execute();
			}
		}
	}
	
	/**
	 * Reads sample.PNG from the external storage root and writes one PNG per filter at level 2.
	 * Files are named by index and name, so entry 1 becomes fimg_1_pen_sketch.png in the same
	 * root.
	 */
	public void getFilterImageSamples()
	{
		//load sample png
		String fname = new File(Environment.getExternalStorageDirectory(), "sample.PNG").getAbsolutePath();
		Bitmap sample_bmp = BitmapFactory.decodeFile(fname);
		
		//output all filter image samples
		for(int i=0; i<mPhotoFilterImgAry.size(); i++)
		{
			int filter_method = Integer.valueOf(mPhotoFilterImgAry.get(i).get("filter_sam_id"));
			Bitmap filtered_bmp = SifImageFilter.filterImageCopy(sample_bmp, filter_method, 2);
			
			// The stream is closed in finally, so it is released even when opening the file or
			// compressing the bitmap throws.
			FileOutputStream outStream = null;
			try
			{
				String outname = new File(Environment.getExternalStorageDirectory(), "fimg_" + i + "_" + mPhotoFilterImgAry.get(i).get("filter_name") + ".png").getAbsolutePath();
				outStream = new FileOutputStream(outname);
				filtered_bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			finally
			{
				if (outStream != null) 
				{
					try{outStream.close();} catch (IOException e) {e.printStackTrace();}
				}
			}
		}
	}
	
	/**
	 * Stops and releases any sound still playing, saves the camera choice, destroys the ads and
	 * clears pending handler messages, all before super.onDestroy.
	 */
	protected void onDestroy() 
	{
		if (mpFocusSuccess != null)
		{
			mpFocusSuccess.stop();
			mpFocusSuccess.release();
			mpFocusSuccess = null;
		}
		
		if (mpFocusFail != null)
		{
			mpFocusFail.stop();
			mpFocusFail.release();
			mpFocusFail = null;
		}
		
		if (mpCapture != null)
		{
			mpCapture.stop();
			mpCapture.release();
			mpCapture = null;
		}
		
		// Writes only if the choice was initialized, so an activity that finished early, such as
		// when storage was missing, leaves the stored value as it was.
		saveCurrentSettings_cameraChoice();
		
		myAdProcessor.destroy_ADs();
		
		destroyCustomHandler();
    	
		super.onDestroy();
	};
	
	protected void onPause() 
	{
		myAdProcessor.onActivityPause();
		// unregisterListener removes this listener from both sensors, so orientation updates stop
		// while the activity is paused.
		sensorMgr.unregisterListener(listener);
		isInPause = true;
		
	    super.onPause();
	}
	
	protected void onResume() 
	{
		// Hides the focus icons and re-enables the controls, which a pause may have left disabled
		// in the middle of a focus or capture.
		super.onResume();
		
		myAdProcessor.onActivityResume();
		
		iv_autofocus_normal.setVisibility(View.INVISIBLE);
		iv_autofocus_success.setVisibility(View.INVISIBLE);
		iv_autofocus_fail.setVisibility(View.INVISIBLE);
		
		enableButtons();
		
		isInPause = false;
		// If either sensor fails to register, the listener is removed from both. One sensor alone
		// could never produce a rotation matrix.
		if( !sensorMgr.registerListener(listener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI) ||
			!sensorMgr.registerListener(listener, sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI) )
		{
			sensorMgr.unregisterListener(listener);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The hardware camera key takes a picture, like the capture button, only while that button
		// is enabled. Returning true consumes the key so the system does not act on it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA) 
		{
			if (btn_bot_bar_photocapture.isEnabled()) cameraButtonClicked();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Requests the interstitial on every back press. The default back handling runs only when
		// the selected ad provider is STARTAPP; otherwise the press only sets mBackKey_ToFinish.
		myAdProcessor.show_interstitial_ADs();
		mBackKey_ToFinish = true;
		
		if(myAdProcessor.which_ad_select == WHICH_AD_SELECT.STARTAPP)
		{
			super.onBackPressed();
		}
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------*/
	void __________mark_resource(){};
	
	void initResources()
	{
		settings_cmrInfo = new CmrInfo();
	} //End void initResources()
	
	/*------------------------------------------------------------------------------------------------------------------------------------------*/
	void __________mark_settings(){};
	
	boolean gIsInitializeSettings_cameraChoice = false; //Make sure to call initializeSettings_cameraChoice() method, only once.
	/**
	 * A stored cameraChoice always takes priority. Without one, the default is front if a front
	 * camera was found, else back, else CAMERA_FACING_BACK - 1, which is -1 because
	 * CAMERA_FACING_BACK is 0. The flag makes any later call a no-op.
	 */
	void initializeSettings_cameraChoice()
	{
		if(!gIsInitializeSettings_cameraChoice)
		{
			settings = getSharedPreferences(GlobalConstVariable.sharePreferenceName, MODE_PRIVATE);
			if(myCameraFaceFrontFind)
				settings_cmrInfo.cameraChoice = settings.getString("cameraChoice", String.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT));
			else
			{
				if(myCameraFaceBackFind)
					settings_cmrInfo.cameraChoice = settings.getString("cameraChoice", String.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK));
				else
					settings_cmrInfo.cameraChoice = settings.getString("cameraChoice", String.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK - 1));
			}
		}
		
		gIsInitializeSettings_cameraChoice = true;
	} //End void initializeSettings_cameraChoice()
	
	void initializeSettings_cameraParams0()
	{
	}
	
	void initializeSettings_cameraParams1()
	{
	}
	
	void initializeSettings_others()
	{
	}
	
	/**
	 * commit writes the preference synchronously before onDestroy continues. The flag check means
	 * nothing is written if the choice was never loaded.
	 */
	void saveCurrentSettings_cameraChoice()
	{
		if(gIsInitializeSettings_cameraChoice)
		{
			settings = getSharedPreferences(GlobalConstVariable.sharePreferenceName, MODE_PRIVATE);
			SharedPreferences.Editor spEdit = settings.edit(); 
			spEdit.putString("cameraChoice", settings_cmrInfo.cameraChoice); //Store The Camera Choice.
			spEdit.commit();
		}
	}

	void saveCurrentSettings_cameraParams0()
	{
	}
	
	void saveCurrentSettings_cameraParams1()
	{
	}
	
	void saveCurrentSettings_others()
	{
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------*/
	void __________mark_sensor(){};
	
	/**
	 * A dead zone of 20 degrees leaves the orientation unchanged while the phone is near flat.
	 * Outside it, the larger magnitude decides the mode. For example, x=35 and y=10 gives
	 * landscape and, since x is at least 0, ROTATE_270; x=-5 and y=-40 gives portrait with y below
	 * 0, so ROTATE_180. Equal magnitudes change nothing.
	 */
	public void updatePortraitModeOrientation(float curValueX, float curValueY)
	{
	   	if( Math.abs(curValueX)>20 || Math.abs(curValueY)>20 )
	   	{
	   		//Phone
	   		float absValueX = Math.abs(curValueX);
	   		float absValueY = Math.abs(curValueY);
	   		
	   		if(absValueX > absValueY) //Landscape Mode
	   		{
	   			if(curValueX >= 0) //Landscape Mode Left
				{
					gCameraOrientationCur = ExifInterface.ORIENTATION_ROTATE_270;
				}
				else //Landscape Mode Right
				{
					gCameraOrientationCur = ExifInterface.ORIENTATION_ROTATE_90;
				}
	   		}
	   		else if(absValueX < absValueY) //Portrait Mode
	   		{
	   			if(curValueY >= 0) //Portrait Mode Forward
	  			{
	   				gCameraOrientationCur = ExifInterface.ORIENTATION_NORMAL;
	  			}
	  			else //Portrait Mode Backward
	  			{
	  				gCameraOrientationCur = ExifInterface.ORIENTATION_ROTATE_180;
	  			}
	   		}
	  	}
	   	
	} //End void updatePortraitModeOrientation()
	
	/*------------------------------------------------------------------------------------------------------------------------------------------*/
	void __________mark_layout(){};
	
	private void findViews() 
	{
		//UI
		layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
		// Any existing ads are destroyed before new ones are created, once layout_ad has been
		// looked up.
		myAdProcessor.destroy_ADs();
		myAdProcessor.create_ADs();
		
		iv_autofocus_normal = (ImageView) findViewById(R.id.iv_autofocus_normal);
		iv_autofocus_success = (ImageView) findViewById(R.id.iv_autofocus_success);
		iv_autofocus_fail = (ImageView) findViewById(R.id.iv_autofocus_fail);
		
		btn_option = (Button) findViewById(R.id.btn_option);
		
		btn_switch_camera = (Button) findViewById(R.id.btn_switch_camera);
		
		btn_torch = (Button) findViewById(R.id.btn_torch);
		
		tv_filter_method = (TextView) findViewById(R.id.tv_filter_method);
		
		layout_bot_bar = (LinearLayout) findViewById(R.id.layout_bot_bar);
		btn_bot_bar_photoview = (Button) findViewById(R.id.btn_bot_bar_photoview);
		btn_bot_bar_photocapture = (Button) findViewById(R.id.btn_bot_bar_photocapture);
		btn_bot_bar_photofiltermenu = (Button) findViewById(R.id.btn_bot_bar_photofiltermenu);
		
		layout_photo_filters = (LinearLayout) findViewById(R.id.layout_photo_filters);
		sb_exposure = (SeekBar) findViewById(R.id.sb_exposure);
		sb_filter_level = (SeekBar) findViewById(R.id.sb_filter_level);
		
		//guest settings//////
		tv_filter_method.setText(getString(R.string.fimg_fusain));
		
		// Progress starts at the middle of the range, with no listener attached yet, so no
		// exposure call is made here.
		sb_exposure.setMax(mExpCompMax - mExpCompMin);
		sb_exposure.setProgress((mExpCompMax - mExpCompMin) / 2);
		
		// Levels 0..4, starting at 2. The listener is attached later in this method, so this
		// setProgress does not reach mFilterLevel, whose field value is the same 2.
		sb_filter_level.setMax(4);
		sb_filter_level.setProgress(2);
		//////////////////////
		
		//Set The "OPTIONS" Menu of Main Activity.////////////////////////////////////////////////////////////////////////////////////
		
		//UI
		if(myCameraFaceBackFind && myCameraFaceFrontFind)
		{
			
		}
		else
		{
			btn_switch_camera.setVisibility(View.GONE);
		}
		
		//Set The Camera Auto Focus////////////////////////////////////////////////////////////////////////////////////
		//set auto focus for back camera
		mySurfaceView2.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int cameraChoice = Integer.valueOf(settings_cmrInfo.cameraChoice);
				if(cameraChoice == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					if(gIsCameraAutofocusing == false)
					{
						gIsCameraAutofocusing = true;
						disableButtons();
						mySurfaceView.setAutoFocus();
						iv_autofocus_normal.setVisibility(View.VISIBLE);
						iv_autofocus_success.setVisibility(View.INVISIBLE);
						iv_autofocus_fail.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		//end
		
		//Show The "OPTIONS" Menu////////////////////////////////////////////////////////////////////////////////////////////////////
		btn_option.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The popup is rebuilt on every tap. menu_my_app_category is shown only outside
				// the SAMSUNG market and only when the Play Store was detected.
				PopupMenu popup = new PopupMenu(getApplicationContext(), v);
				Menu menu = popup.getMenu();
				popup.getMenuInflater().inflate(R.menu.option_main_menu, menu);
				if(which_publish_market == WHICH_PUBLISH_MARKET.SAMSUNG)
				{
					menu.findItem(R.id.menu_my_app_category).setVisible(false);
				}
				else
				{
					if(mGooglePlayStoreInstalled == false)
					{
						menu.findItem(R.id.menu_my_app_category).setVisible(false);
					}
					else
					{	
						menu.findItem(R.id.menu_my_app_category).setVisible(true);
					}
				}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
				{
					public boolean onMenuItemClick(MenuItem item) 
					{
						Intent intent;
						switch (item.getItemId()) 
						{
							case R.id.menu_my_app_category:
							{
								showPromoteDialog();
								break;
							}
							case R.id.menu_goto_my_apps_web:
							{
								if(which_publish_market == WHICH_PUBLISH_MARKET.NORMAL || which_publish_market == WHICH_PUBLISH_MARKET.GOOGLE)
								{
									intent = new Intent(Intent.ACTION_VIEW,
											     Uri.parse("market://search?q=pub:Sample.Studio"));
									startActivity(intent);
								}
								else if(which_publish_market == WHICH_PUBLISH_MARKET.SAMSUNG)
								{
									intent = new Intent();
									intent.setData(Uri.parse("samsungapps://SellerDetail/SELLER_ID"));
	
									// FLAG_INCLUDE_STOPPED_PACKAGES is added only when the SDK
									// level is above HONEYCOMB; older levels get only the
									// clear-top and new-task flags.
									if (gBuildVerSDK > android.os.Build.VERSION_CODES.HONEYCOMB) 
									{
						                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									}
									else
									{
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						            }
									startActivity(intent);
								}
								else if(which_publish_market == WHICH_PUBLISH_MARKET.AMAZON)
								{
									Intent gotoMyAppsIntent = new Intent ("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=com.calletor.morseaudio&showAll=1"));
									startActivity(gotoMyAppsIntent);
								}
								else if(which_publish_market == WHICH_PUBLISH_MARKET.NOKIA)
								{
									//Nokia
								}

								break;
							}
							case R.id.menu_goto_this_app_web:
		                    {
		                    	if(which_publish_market == WHICH_PUBLISH_MARKET.NORMAL || which_publish_market == WHICH_PUBLISH_MARKET.GOOGLE)
								{
		                    		intent = new Intent(Intent.ACTION_VIEW,
		                                 Uri.parse("market://details?id=" + "com.calletor.jkpcoloreffectcamera"));
		                    		startActivity(intent);
								}
								else if(which_publish_market == WHICH_PUBLISH_MARKET.SAMSUNG)
								{
									intent = new Intent();
									intent.setData(Uri.parse("samsungapps://ProductDetail/" + "com.calletor.jkpcoloreffectcamera"));
	
									if (gBuildVerSDK > android.os.Build.VERSION_CODES.HONEYCOMB) 
									{
						                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									}
									else
									{
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						            }
									startActivity(intent);
								}
								else if(which_publish_market == WHICH_PUBLISH_MARKET.AMAZON)
								{
									Intent intent_goToAppstore = new Intent("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=com.calletor.jkpcoloreffectcamera"));
									intent_goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent_goToAppstore);
								}
								else if(which_publish_market == WHICH_PUBLISH_MARKET.NOKIA)
								{
									//Nokia
								}
								break;
		                    }
							case R.id.menu_about:
							{
								Dialog aboutDialog = new Dialog(MainActivity.this);
			                    aboutDialog.setContentView(R.layout.about_dialog);
			                    aboutDialog.setCancelable(true);
			                    aboutDialog.show();
			                    
			                    break;
							}
							default:
							break;
							}
							// Returning true marks the tap as handled for every item, including
							// ones that match no case.
							return true;
						}
					});
					popup.show();
			}
		});
		//end
		
		//Switch The Camera//////////////////////////////////////////////////////////////////////////////////////
		btn_switch_camera.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{ 
				iv_autofocus_normal.setVisibility(View.INVISIBLE);
				iv_autofocus_success.setVisibility(View.INVISIBLE);
				iv_autofocus_fail.setVisibility(View.INVISIBLE);
				
				Message m;
				// Toggles between facing values, for example "0" (back) to "1" (front). The old
				// camera is released at once and the new one is created 300 ms later by the
				// handler. The controls stay disabled in between, so a second switch cannot start
				// early.
				int cameraChoice = Integer.valueOf(settings_cmrInfo.cameraChoice);
				if(cameraChoice == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					//Set the value to judge camera used by others.
					mySurfaceView.mIsSwitchingCamera = true;
					
					//Release all camera resources
					mySurfaceView.releaseTheCamera();
					
					//Change the camera choice
					settings_cmrInfo.cameraChoice = String.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT);
					
					disableButtons();
					m = customHandler.obtainMessage();
					m.what = MESSAGE_WHAT_CreateTheCamera;
					m.arg1 = 0;
					m.arg2 = 0;
					customHandler.sendMessageDelayed(m, 300);
				}
				else
				{
					//Set the value to judge camera used by others.
					mySurfaceView.mIsSwitchingCamera = true;
					
					//Release all camera resources
					mySurfaceView.releaseTheCamera();
					
					//Change the camera choice
					settings_cmrInfo.cameraChoice = String.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK);
					
					disableButtons();
					m = customHandler.obtainMessage();
					m.what = MESSAGE_WHAT_CreateTheCamera;
					m.arg1 = 0;
					m.arg2 = 0;
					customHandler.sendMessageDelayed(m, 300);
				}
			}
		});
		//end
		
		//Set Camera Light////////////////////////////////////////////////////////////////////////////////
		
		//UI
		btn_torch.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The background drawable, the torch call and m_isLedTorchOn are changed together,
				// so the button always shows the state it last requested.
				if(m_isLedTorchOn)
				{
					btn_torch.setBackground(getResources().getDrawable(R.drawable.selector_btn_torch_off));
					mySurfaceView.setTorchOn(false);
					m_isLedTorchOn = false;
				}
				else
				{
					btn_torch.setBackground(getResources().getDrawable(R.drawable.selector_btn_torch_on));
					mySurfaceView.setTorchOn(true);
					m_isLedTorchOn = true;
				}
			}
		});
		//end
		
		//Photo View//////////////////////////////////////////////////////////////////////////////////////////
		layout_ad.bringToFront();
		layout_bot_bar.bringToFront();
		btn_bot_bar_photoview.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the last or newest photo only when its path is set and the file still
				// exists; otherwise the tap does nothing.
				if(gJpegSavePath != null)
				{
					File file = new File(gJpegSavePath);
					if (file.exists())
					{
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(gJpegSavePath)), "image/jpeg");
						startActivity(intent);
					}
				}
			}
		});
		//end
		
		//Photo Capture//////////////////////////////////////////////////////////////////////////////////////////
		btn_bot_bar_photocapture.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				cameraButtonClicked();
			}
		});
		//end
		
		//Photo Filter Menu//////////////////////////////////////////////////////////////////////////////////////
		btn_bot_bar_photofiltermenu.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Closing slides the panel down and sets it to GONE when the animation ends.
				// Opening makes it VISIBLE as the slide-up starts. The flag flips right after the
				// animation starts, so a quick second tap reverses direction.
				if(mbPhotoFilterMenuOpened)
				{
					//slide down animation
					Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
					slide_down.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) 
						{
						
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) 
						{
	
						}

						@Override
						public void onAnimationEnd(Animation animation) 
						{
							layout_photo_filters.setVisibility(View.GONE);
						}
					});
					layout_photo_filters.startAnimation(slide_down);
					
					//replace with off image
					btn_bot_bar_photofiltermenu.setBackground(getResources().getDrawable(R.drawable.selector_btn_filter_settings));
				}
				else
				{
					//slide up animation
					Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
					slide_up.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) 
						{
							layout_photo_filters.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) 
						{
	
						}

						@Override
						public void onAnimationEnd(Animation animation) 
						{
							
						}
					});
					layout_photo_filters.startAnimation(slide_up);
					
					//replace with selected image
					btn_bot_bar_photofiltermenu.setBackground(getResources().getDrawable(R.drawable.selector_btn_filter_settings_selected));
				}
				
				mbPhotoFilterMenuOpened = !mbPhotoFilterMenuOpened;
			}
		});
		//end
		
		//SeekBar exposure//////////////////////////////////////////////////////////////////////////////////////////////
		sb_exposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
			 	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Maps bar progress back to a compensation value. With a minimum of -3, progress 0
				// sends -3 and progress 3 sends 0.
				mySurfaceView.setExposure(mExpCompMin + progress);
			}
		});
		//end
		
		//SeekBar filter level//////////////////////////////////////////////////////////////////////////////////////
		sb_filter_level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
			 	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Only stores the level; nothing else is recomputed here.
				mFilterLevel = progress;
			}
		});
		//end
	}
	
	/*------------------------------------------------------------------------------------------------------------------------------------------*/
	private Boolean isSamsungPhone()
    {
        // Case-insensitive, so "Samsung" and "SAMSUNG" both match.
        return ( (manufactureStr.equalsIgnoreCase("samsung")) ? true : false );
    }
	
    public void showPromoteDialog()
    {
    	// A new dialog and new lists are built on every call. The children are keyed by the
    	// localized header strings, so two headers with the same text would share one map entry,
    	// and the later list would replace the earlier one.
    	mPromoteDialog = new Dialog(this);
    	
    	mPromoteDialog.setContentView(R.layout.promote_dialog);
    	mPromoteDialog.setCancelable(true);
    	mPromoteDialog.setTitle(getString(R.string.my_app_catagory_tilte));
    	
    	mExpListView = (ExpandableListView) mPromoteDialog.findViewById(R.id.explv_promote_listview);
    	mExpListDataHeader = new ArrayList<String>();
    	mExpListDataChild = new HashMap<String, List<PromoteItem>>();
    	
    	mExpListDataHeader.add(getString(R.string.my_app_catagory_camera));
    	mExpListDataHeader.add(getString(R.string.my_app_catagory_gadget));
    	mExpListDataHeader.add(getString(R.string.my_app_catagory_travel_map_photo));
    	mExpListDataHeader.add(getString(R.string.my_app_catagory_time_manage));
    	
    	List<PromoteItem> cameraAPPs = new ArrayList<PromoteItem>(); //Camera APPs
    	// The first camera entry is added only when mShowSketchCamera is true.
    	if( mShowSketchCamera )
    	{
    		PromoteItem promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_sketch_camera));
    		promoteItem.setDrawableId(R.drawable.api_sketch_camera_64);
    		promoteItem.setPackageName("com.calletor.jkpcoloreffectcamera");
    		cameraAPPs.add(promoteItem);
    	}
    	{
    		PromoteItem promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_mirror_camera));
    		promoteItem.setDrawableId(R.drawable.api_mirror_camera_64);
    		promoteItem.setPackageName("com.calletor.camera.jkpmirrorcamera");
    		cameraAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_magnifier_camera));
    		promoteItem.setDrawableId(R.drawable.api_magnifier_camera_64);
    		promoteItem.setPackageName("com.calletor.camera.jkpmagnifiercamera");
    		cameraAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_gps_map_camera));
    		promoteItem.setDrawableId(R.drawable.api_gps_map_camera_64);
    		promoteItem.setPackageName("com.calletor.gpsmapcamera");
    		cameraAPPs.add(promoteItem);
    	}
    	
    	List<PromoteItem> gadgetAPPs = new ArrayList<PromoteItem>(); //Gadget APPs
    	{
    		PromoteItem promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_night_flash));
    		promoteItem.setDrawableId(R.drawable.api_night_flash_64);
    		promoteItem.setPackageName("com.calletor.nightflash");
    		gadgetAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_screen_light));
    		promoteItem.setDrawableId(R.drawable.api_screen_light_64);
    		promoteItem.setPackageName("com.calletor.screen.jkpscreenlight");
    		gadgetAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_meter_toolbox));
    		promoteItem.setDrawableId(R.drawable.api_meter_toolbox_64);
    		promoteItem.setPackageName("com.calletor.meterbox");
    		gadgetAPPs.add(promoteItem);
    	}
    	
    	List<PromoteItem> travelMapPhotoAPPs = new ArrayList<PromoteItem>(); //Travel Map and Photo
    	{
    		PromoteItem promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_gps_photo_viewer_google));
    		promoteItem.setDrawableId(R.drawable.api_gps_photo_viewer_googlemap_64);
    		promoteItem.setPackageName("com.calletor.photopoi");
    		travelMapPhotoAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_gps_photo_viewer_here));
    		promoteItem.setDrawableId(R.drawable.api_gps_photo_viewer_heremap_64);
    		promoteItem.setPackageName("com.calletor.photopoinokia");
    		travelMapPhotoAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_gps_map_camera));
    		promoteItem.setDrawableId(R.drawable.api_gps_map_camera_64);
    		promoteItem.setPackageName("com.calletor.gpsmapcamera");
    		travelMapPhotoAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_weather_map));
    		promoteItem.setDrawableId(R.drawable.api_weather_map_64);
    		promoteItem.setPackageName("com.calletor.map.weathermap");
    		travelMapPhotoAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_i_am_here));
    		promoteItem.setDrawableId(R.drawable.api_i_am_here_64);
    		promoteItem.setPackageName("com.calletor.cmonbaby");
    		travelMapPhotoAPPs.add(promoteItem);
    	}
    	
    	List<PromoteItem> timeMgrAPPs = new ArrayList<PromoteItem>(); //Time Manager APPs
    	{
    		PromoteItem promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_phone_usage_time));
    		promoteItem.setDrawableId(R.drawable.api_phone_usage_time_64);
    		promoteItem.setPackageName("com.calletor.tmgr.phoneusagetime");
    		timeMgrAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_time_record_manager));
    		promoteItem.setDrawableId(R.drawable.api_time_record_manager_64);
    		promoteItem.setPackageName("com.calletor.tmgr.timerecordmgr");
    		timeMgrAPPs.add(promoteItem);
    		
    		promoteItem = new PromoteItem();
    		promoteItem.setAppName(getString(R.string.api_tap_counter_manager));
    		promoteItem.setDrawableId(R.drawable.api_tap_counter_manager_64);
    		promoteItem.setPackageName("com.calletor.tmgr.tapcountermgr");
    		timeMgrAPPs.add(promoteItem);
    	}
    	
		mExpListDataChild.put(mExpListDataHeader.get(0), cameraAPPs); //Camera APPs
		mExpListDataChild.put(mExpListDataHeader.get(1), gadgetAPPs); //Gadget APPs
		mExpListDataChild.put(mExpListDataHeader.get(2), travelMapPhotoAPPs); //Travel Map and Photo
		mExpListDataChild.put(mExpListDataHeader.get(3), timeMgrAPPs); //Time Manager APPs
    	
    	mExpListView.setOnChildClickListener(new OnChildClickListener()
    	{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
			{
				// Resolves group index to header, header to list and child index to item, then
				// opens that package's market details page. Returning false leaves the click
				// unconsumed.
				PromoteItem promoteItem = mExpListDataChild.get(mExpListDataHeader.get(groupPosition)).get(childPosition);
				String linkStr = "market://details?id=" + promoteItem.getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkStr));
                startActivity(intent);
				return false;
			}
		});
		
    	mExpListAdapter = new PromoteExpandableListAdapter(this, mExpListDataHeader, mExpListDataChild);
    	mExpListView.setAdapter(mExpListAdapter);
    	
    	// Only the camera group starts expanded.
    	mExpListView.expandGroup(0);
    	
		mPromoteDialog.show();
    }
	
	/*------------------------------------------------------------------------------------------------------------------------------------------*/
	public void cameraButtonClicked() 
	{	
		// The controls stay disabled until the shutter sound completes. The file name is reserved
		// before cameraCapture receives the current orientation, and the scanner is then asked to
		// index that same path.
		disableButtons();
		
		mpCapture = MediaPlayer.create(this, R.raw.take_picture);
 		if (mpCapture != null)
 		{
 			mpCapture.start();
 			mpCapture.setOnCompletionListener(new OnCompletionListener() {
				 
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					mpCapture.release();
					mpCapture = null;
					enableButtons();
				}
			});
 		}
		
 		getJpegFilename();
		mySurfaceView.cameraCapture(gCameraOrientationCur);
		
		//call android system media scanner, to update pictures viewer properly.
		if(gJpegSavePath != null)
		{
			String [] path_file = new String[1];
			path_file[0] = gJpegSavePath;
			callMediaScanner(path_file);
		}
	} //End public void cameraButtonClicked()
	
	/**
	 * Disables the same eight controls that enableButtons turns back on. btn_option is not in
	 * either list, so the options menu stays usable throughout.
	 */
	public void disableButtons()
	{
		mySurfaceView2.setEnabled(false);
		btn_switch_camera.setEnabled(false);
		btn_torch.setEnabled(false);
		sb_exposure.setEnabled(false);
		sb_filter_level.setEnabled(false);
		btn_bot_bar_photoview.setEnabled(false);
		btn_bot_bar_photocapture.setEnabled(false);
		btn_bot_bar_photofiltermenu.setEnabled(false);
	}
	
	public void enableButtons()
	{
		mySurfaceView2.setEnabled(true);
		btn_switch_camera.setEnabled(true);
		btn_torch.setEnabled(true);
		sb_exposure.setEnabled(true);
		sb_filter_level.setEnabled(true);
		btn_bot_bar_photoview.setEnabled(true);
		btn_bot_bar_photocapture.setEnabled(true);
		btn_bot_bar_photofiltermenu.setEnabled(true);
	}
	
	//Folder management
	public String getAppsdFolderName()
	{
		// The same folder string is built again in makeAppsdStorageDir and must stay in step with
		// it.
		String sFolder = Environment.getExternalStorageDirectory().toString() + "/JK.Fantasy" + "/SketchCamera";
        return sFolder;
	}
	
	/**
	 * mkdir creates only one level, so the parent folder is made before the child. The result
	 * stays true whatever mkdir returns.
	 */
	public boolean makeAppsdStorageDir()
    {
        boolean bResult = true;
        
        String sFolder0 = Environment.getExternalStorageDirectory().toString() + "/JK.Fantasy";
        File folder0 = new File(sFolder0);
        if (!folder0.exists())
        {
        	folder0.mkdir();
        }
        
        String sFolder1 = Environment.getExternalStorageDirectory().toString() + "/JK.Fantasy" + "/SketchCamera";
        File folder1 = new File(sFolder1);
        if (!folder1.exists()) 
        {
        	folder1.mkdir();
        }
        
        return bResult;
    }
	
	public boolean jpegFileExistsInSD(String sFileName) 
    {
        String sFolder = getAppsdFolderName();
        String sFile = sFolder + "/" + sFileName;
        
        File file = new File(sFile);
        return file.exists();
    }
	
	/**
	 * Builds names such as D_140509-0.jpg from the date part D and the time part. If that name
	 * exists, it tries -1, -2 and so on. If all 100 names exist, the loop ends with the -99 name
	 * still set.
	 */
	void getJpegFilename()
	{
		//create new file name, according year, month, day, hour, minute.
		long dtMili = System.currentTimeMillis();
        Date dt = new Date(dtMili);
        CharSequence dCS = DateFormat.format("yyyyMMdd", dt.getTime());
        CharSequence tCS = DateFormat.format("kkmmss", dt.getTime());
        
		for(int tryCnt=0; tryCnt<100; tryCnt++)
        {
			String sFileName = dCS + "_" + tCS + "-" + String.valueOf(tryCnt) + ".jpg";
        	gJpegSavePath = getAppsdFolderName() + "/" + sFileName;
        	if(jpegFileExistsInSD(sFileName) == false)
        		break;
        }
	}
	
	 //call android system media scanner, to update pictures viewer properly.
	private void callMediaScanner(String[] paths) 
	{
		// Null MIME types let the scanner infer the type from the file extension; the completion
		// callback does nothing.
		MediaScannerConnection.scanFile(this, paths, null, new OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
	}
	 
	/**
	 * listFiles returns null when the folder is missing or unreadable, and both that case and an
	 * empty folder give null. Only .jpg names, in any case, are candidates. A name with no dot
	 * yields the whole name as its extension, so a file named "jpg" also counts. On equal
	 * timestamps the earlier file in the listing is kept.
	 */
	public void getJpegSavePath_fromLastestModifiedFile()
	{
		File dir = new File(getAppsdFolderName());
		File[] files = dir.listFiles(); 
		
		if(files == null)
		{
			gJpegSavePath = null;
			return;
		}
		else if(files.length == 0)
		{
			gJpegSavePath = null;
			return;
		}
		else
		{ 
		    File lastModifiedFile = null;
		    
		    for(int i=0; i<files.length; i++)
		    {
		    	if(lastModifiedFile == null) 
		        {
		    		String name = files[i].getName();
		    		int nPosFind = name.lastIndexOf(".");
		    		String ext = name.substring(nPosFind + 1);
		    		if(ext.equalsIgnoreCase("jpg"))
		    		{
		    			lastModifiedFile = files[i];
		    		}
		        } 
		    	else if(lastModifiedFile.lastModified() < files[i].lastModified())
		        {
		    		String name = files[i].getName();
		    		int nPosFind = name.lastIndexOf(".");
		    		String ext = name.substring(nPosFind + 1);
		    		if(ext.equalsIgnoreCase("jpg"))
		    		{
		    			lastModifiedFile = files[i]; 
		    		}
		        } 
		    }
		    
		    if(lastModifiedFile == null)
		    {
		    	gJpegSavePath = null;
		    	return;
		    }
		    else
		    {
		    	gJpegSavePath = lastModifiedFile.getAbsolutePath();
		    } 
		}
	}
	
	boolean isGooglePlayStoreInstall()
	{
		boolean bInstalled = false;
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data. The
		// loop stops at the first match and records the result in mGooglePlayStoreInstalled as
		// well as returning it.
		List<PackageInfo> lpi = getApplication().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : lpi)
		{
		    if ( pi.packageName.equals(GooglePlayStorePackageNameOld) || pi.packageName.equals(GooglePlayStorePackageNameNew) )
		    {
		        bInstalled = true;
		        mGooglePlayStoreInstalled = true;
		        break;
		    }
		}
		
		return bInstalled;
	}
}
