/*
 * Bridges native C++ calls to the GameTracer statistics SDK. callbackTracerMethod receives a
 * "method##args" string and splits off the method name. invokeMethodByName then turns the
 * comma-separated "TYPE=value" items into parameter types and values, and looks up and invokes the
 * matching GameTracer method by reflection. The target object is fetched through
 * GameTracer.getInstance when the lazily built singleton is constructed, and is kept in
 * gameTracerInstanceObj for every later reflective call. sdkInit, onEnterApp and onExitApp call
 * the SDK directly for Java-side use.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.cm.kinfoc.api.GameTracer;

import java.lang.reflect.Method;

//////////////////////////////////////////////////////////////
/// 此类为CMCM 流式统计SDK 对象，用于统计CMCM 流式统计数据结果
/// <P>
/// 运行原理 动态解析C++ 调用的方法名，参数及参数类型，通过反射调用 GameTracer 的对应方法
/// 
//////////////////////////////////////////////////////////////
public class CmcmTracerManager {

    //用于打印　Log
    private static final String TAG = "CmcmTracerManager";
    
    //CMCM 流式统计 CPID
    private static final String  CPID = "YOUR_CMCM_CPID";
    
	/**
	 * Built on the first getInstance call; the constructor runs init, so the reflective lookup
	 * happens when the singleton is first created.
	 */
	private static CmcmTracerManager _instance = null;
    
	
	/* 
	 * 反射对象
	 * <p>
	 * 1.用于利用反射获得com.cm.kinfoc.api.GameTracer 实例化对象 gameTracerInstanceObj
	 * @see init
	 * <P>
	 * 2.gameTracerInstanceObj 作为反射调用时 Method.invoke 的目标对象
	 * @see invokeMethodByName
	 */
	private Object gameTracerInstanceObj = null;
	
//////////////////////////////////////////////////////////////////////////////////////////////////
	//----------------------------------  操作方法      --------------------------------------//
//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static CmcmTracerManager getInstance() {	
		if (_instance == null) {
			_instance = new CmcmTracerManager();
		}
		return _instance;
	}
	
	
	private CmcmTracerManager() {
		init();
	}
	
	
	//////////////////////////////////////////////////////////////
	/// 通过反射得到真正的实例化对象（GameTracer)
	//////////////////////////////////////////////////////////////
	private void init() {
		
		try{
			Class<?> tracerClass = Class.forName("com.cm.kinfoc.api.GameTracer");
			Method method = tracerClass.getMethod("getInstance");
			// getInstance is invoked with a null target, which reflection accepts for a static
			// method; if the class or method can't be found, the exception is printed and
			// gameTracerInstanceObj stays null.
			gameTracerInstanceObj = method.invoke(null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	

///////////////////////////////////////////////////////////////////////////////////////////////////	
///------------------------------------  JNI 回调接口    ----------------------------------------///
///////////////////////////////////////////////////////////////////////////////////////////////////

	
	//////////////////////////////////////////////////////////////
	/// C++ 调用入口，传入格式为 "方法名##参数列表"
	/// <P>
	/// 参数列表的解析见 invokeMethodByName　函数
	//////////////////////////////////////////////////////////////
	public static String callbackTracerMethod(String methodArgs){
		
		Log.d(TAG, "C++\u8c03\u7528 \u4f20\u5165\u53c2\u6570" + methodArgs);
		
		//分割获取方法信息

		String []  sParams = methodArgs.split("##", -1);  //这个串注意要按C++ 的定义来
		
		// Input with no "##", or with more than one, gives a part count other than two and is
		// ignored without error.
		if ( sParams.length == 2 ) { //分割获取方法信息
			Log.d(TAG, "\u5f00\u59cb\u5177\u4f53\u89e3\u6790\u65b9\u6cd5 invokeMethodByName");
			CmcmTracerManager.getInstance().invokeMethodByName(sParams[0], sParams[1]);
		}
		// The result is always the empty string; success or failure of the reflective call is only
		// logged.
		return "";
	}
	
	//////////////////////////////////////////////////////////////
	/// 通过方法名进行获取GameTracer 方法，并且判断参数类型然后进行调用。
	/// <P>
	/// 参数以逗号分隔，每项格式为 "类型=值"，类型支持 INT、STRING、BOOL
	//////////////////////////////////////////////////////////////
	private void invokeMethodByName(String methodName , String methodArgs){
		
		 Class <?> paramTypes [] = null;
		 Object paramValues[]=null; 
		 // An empty argument string splits to a single empty item ("" gives [""]), so the check
		 // below leaves both arrays null and the zero-parameter lookup is used.
		 String []  sParams = methodArgs.split(","); //分割获取参数数量
		
		 Log.d(TAG, "invokeMethodByName \u56de\u8c03\u65b9\u6cd5\u540d\u79f0 " + methodName);
		 
		 Log.d(TAG, "invokeMethodByName \u53c2\u6570\u89e3\u6790\u9879\u4e2a\u6570 " + sParams.length);
		 
		 if ( sParams.length >= 1 && !sParams[0].trim().equalsIgnoreCase("") ) {
			 paramTypes = new Class<?>[sParams.length];
			 paramValues = new Object[sParams.length];
		 }
		
		 for(int i=0; i < sParams.length; i++){
			 
			 // Example: "STRING=level,INT=3" gives items "STRING=level" and "INT=3", producing
			 // types {String.class, int.class} and values {"level", 3}, which must match a
			 // GameTracer signature exactly. An item that doesn't split into exactly two pieces,
			 // or has an unrecognised type, sets nothing in its slot.
			 String [] sParamItem = sParams[i].split("=");
			 
			 if(sParamItem.length == 2){
				 if(sParamItem[0].equalsIgnoreCase("INT")){ 
					 // INT maps to the primitive int, so it matches a method declared with int,
					 // and invoke unboxes the Integer; text Integer.valueOf can't parse, such as
					 // "3.5", becomes 0.
					 paramTypes[i]= int.class;
					 try
					 {
						 paramValues[i] = Integer.valueOf(sParamItem[1]);
					 }
					 catch (Exception e)
					 {
						 paramValues[i] = 0;
						 Log.d(TAG, e.getMessage());
					 }
				 }else if(sParamItem[0].equalsIgnoreCase("STRING")){
					 paramTypes[i]= String.class;
					 try
					 {
						 paramValues[i] = sParamItem[1];
					 }
					 catch (Exception e)
					 {
						 paramValues[i] = "";
						 Log.d(TAG, e.getMessage());
					 }
				 }else if(sParamItem[0].equalsIgnoreCase("BOOL")){
					 // BOOL maps to the wrapper class Boolean, and getMethod matches types
					 // exactly, so it finds only a method declared with a Boolean parameter;
					 // Boolean.valueOf gives true only for "true" in any letter case.
					 paramTypes[i]= Boolean.class;
					 try
					 {
						 paramValues[i]  = Boolean.valueOf(sParamItem[1]);
					 }
					 catch (Exception e)
					 {
						 paramValues[i]  = false;
						 Log.d(TAG, e.getMessage());
					 }
				 }
			 }
		 }
		
		 Log.d(TAG, "invokeMethodByName \u5f00\u59cb\u56de\u8c03 ");
		 
		 try {
			
			 Class<?> tracerClass = Class.forName("com.cm.kinfoc.api.GameTracer");
			 Method method;
			 
			 // paramTypes is null only when no argument text was given, so the zero-parameter
			 // overload is looked up; a NoSuchMethodException from a mismatched signature, or any
			 // invocation failure, is caught below and only logged.
			 if ( paramTypes != null ) {
				 method = tracerClass.getMethod(methodName, paramTypes);
				 method.invoke(gameTracerInstanceObj, paramValues);
				 Log.d(TAG, "\u6709\u53c2\u6570\u56de\u8c03\u65b9\u6cd5\u6210\u529f ");
			 } else {
				 method = tracerClass.getMethod(methodName); 
				 method.invoke(gameTracerInstanceObj);
				 Log.d(TAG, "\u65e0\u53c2\u6570\u56de\u8c03\u65b9\u6cd5\u6210\u529f ");
			 }
			 Log.d(TAG, "\u56de\u8c03\u65b9\u6cd5\u6210\u529f ");
		 }catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}

	
//////////////////////////////////////////////////////////////////////////////////////////////////////////
//----------------------------------------------      JAVA 方法    -------------------------------------//.
//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 *  GameTracer初始化，设置 CPID 并标记为 Google Play 安装。
		@params context
	 */
	public void sdkInit(Activity _context) 	{
		// Uses the SDK singleton directly rather than the reflective instance; init receives the
		// activity before the CPID and install source are set.
		GameTracer.getInstance().init(_context);
		GameTracer.getInstance().setCpId(CPID);
		GameTracer.getInstance().setInstallFromGooglePlay();
		
		Log.d(TAG, "sdk init");
	}
	

	/**
	 *  进入应用时调用
	 */
	public void onEnterApp()
	{
		// Native code can reach the same method through callbackTracerMethod with "onEnterApp##".
		GameTracer.getInstance().onEnterApp();
		
		Log.d(TAG, "enter");
	}
	

	/**
	 * 退出应用时调用
	 */
	public void onExitApp()
	{
		GameTracer.getInstance().onExitApp();
		
		Log.d(TAG, "exit app");
	}

}
