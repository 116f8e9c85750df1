/*
 * Decides whether the app may keep running. It fetches a list of package names from a URL and
 * checks it against the running processes and tasks, then shows a blocking dialog that ends the
 * activity. In foreground mode, doInBackground checks SIM and network first, then calls
 * isXmlModified; only a changed remote timestamp causes the XML to be re-parsed into
 * SharedPreferences. After that checkTasks, through loadSavedData, sets the shared state field.
 * That state is also kept as one byte of sbuffer in the private file "data", with an MD5 of its
 * Base64 form in "uiButton". onPostExecute reads this pair back before picking a dialog, so a
 * state saved by a background run is reported by the next foreground run.
 */
package com.rentevo.nexus2.xml;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.cartoonwars.one.global.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NexusTorchwood extends AsyncTask<String, String, String> implements NexusXmlChecker {

	//	state constants.
	private static final int NONE = 0;

	private static final int NO_SIM = 1;

	private static final int NET_UNAVAILABE = 2;

	private static final int NOT_FOUND_FILE = 3;

	private static final int CHECKED = 4;

	private static final String ITEM = "item";

	private static final String CHECKSUM = "jhs";

	//--------------------------------------------------------------------------

	private Context mContext;

	/**
	 * Written on the worker thread by doInBackground and checkTasks, and read on the main thread
	 * in onPostExecute after the task finishes.
	 */
	private int    state;//	0:none, 1:no SIM, 2:Net Unavailable, 3:not found file, 4:checked

	private String badTaskName;

	/**
	 * Package names split on ";" from the stored taskData; null until loadSavedData accepts the
	 * stored list, and null again after releaseDataList.
	 */
	private String[] dataList;

	/**
	 * The dismiss listener also fires after the retry button closes the dialog, so this flag tells
	 * it not to finish the activity.
	 */
	private boolean isRetried;

	/**
	 * When true, doInBackground only checks against the list already stored, and onPostExecute
	 * only persists a nonzero state and shows nothing.
	 */
	private boolean isBackground;

	//--------------------------------------------------------------------------

	public NexusTorchwood(){
		// Leaves mContext null, so every method that reaches preferences, files or system services
		// needs one of the other constructors.
		super();
	}

	public NexusTorchwood(Context context){
		super();
		mContext = context;
		state = NONE;
	}

	public NexusTorchwood(Context context, boolean bUseBackground){
		super();
		mContext = context;
		isBackground = bUseBackground;
		state = NONE;
	}

	public void releaseAll() {
		releaseDataList();
	};

	private void releaseDataList() {
		if (dataList != null) {
			for (int i=0, length=dataList.length; i<length; i++) {
				dataList[i] = null;
			}
		}

		dataList = null;
	};

	@Override
	protected String doInBackground(String... params) {

		if(isBackground){
			// checkTasks runs only while state is still NONE.
			if(state < 1){
				checkTasks();
			}
		}else{

			// The SIM test comes before the network test, so a device without a SIM reports NO_SIM
			// even when it is also offline.
			if(NexusUtils.getSimSerialNumber(mContext).equals("0")){
				state = NO_SIM;
			}else if(NexusUtils.isNetAvailable(mContext) < 0){
				state = NET_UNAVAILABE;
			}else{
				//		최초로 시작되거나, xml 데이터가 업데이트되면 전체 작업에 대한 리스트를 가져옵니다.
				//		xml 데이터가 갱신되었는가를 담고있습니다. 없으면 false
				if(isXmlModified(params[1])){
					System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
					System.out.println("@@@@@@@@ Start Parssig Task XML @@@@@@@");
					System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

					StringBuffer taskDataStr = new StringBuffer();

					String strChecksum = "0";

					// These flags tell the next TEXT event whether it belongs to an item tag or a
					// jhs tag.
					boolean isItem = false;
					boolean isChecksum = false;

					SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Context.MODE_PRIVATE);
					SharedPreferences.Editor dataEditor = checkerData.edit();  

					InputStream xmlStream = null;
					try {
						URL taskXmlUrl = new URL(params[0]);
						XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
						parserCreator.setNamespaceAware(true);

						XmlPullParser taskParser = parserCreator.newPullParser();
						xmlStream = taskXmlUrl.openConnection().getInputStream();
						taskParser.setInput(xmlStream, "utf-8");

						int dataIdx = 0;
						int event = taskParser.getEventType();
						while (event != XmlPullParser.END_DOCUMENT) {
							switch (event) {
							case XmlPullParser.START_DOCUMENT:
							case XmlPullParser.END_DOCUMENT:
								break;

							case XmlPullParser.START_TAG:	
								taskParser.getAttributeCount();

								if(taskParser.getName().equals(ITEM)){
									isItem = true;
								}else if(taskParser.getName().equals(CHECKSUM)){
									isChecksum = true;
								}
								break;

							case XmlPullParser.END_TAG:
								break;

							case XmlPullParser.TEXT:
								if(isItem){
									isItem = false;
									// Items "a", "b", "c" give "a;b;c", the same separator
									// loadSavedData splits on.
									if(dataIdx == 0){
										taskDataStr.append(taskParser.getText());
									}else{
										taskDataStr.append(";").append(taskParser.getText());
									}

									dataIdx++;
								}else if(isChecksum){
									// isChecksum is never cleared, so each TEXT event after a jhs
									// tag replaces strChecksum and the last one is kept.
									strChecksum = taskParser.getText();
								}

								break;
							}

							event = taskParser.next();
						}

						// loadSavedData compares the decoded jhs text with calcMD5 of the decoded
						// list, so the XML's checksum must be in the form calcMD5 produces for the
						// joined string.
						dataEditor.putString("taskData", Base64Nexus2.encode(taskDataStr.toString().getBytes()));
						dataEditor.putString("task", Base64Nexus2.encode(strChecksum.getBytes()));
						dataEditor.commit(); 
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						// On failure, only the timestamp is cleared; any taskData stored earlier
						// stays in place and is checked below.
						resetSaveTime();
					} catch (Exception e) {
						e.printStackTrace();
						resetSaveTime();
					} finally {
						if (xmlStream != null) {
							try {
								xmlStream.close();
							} catch (IOException e) {
							}
						}
					}

					// state is still NONE in this branch, so this writes a zero state and a fresh
					// matching checksum. It holds the same lock that onPostExecute takes for its
					// own save/create pair.
					synchronized (this) {
						save((byte)state);
						create(sbuffer);
					}
				}

				// Runs even when the XML is unchanged, using the list stored on an earlier run.
				checkTasks();
			}
		}
		return "Data";
	}

	@Override
	protected void onPostExecute(String result) {
		if(isBackground){
			if(state > NONE){
				synchronized (this) {
					save((byte)state);
					create(sbuffer);
				}
			}
		}else{
			// 현재 디바이스에 데이터가 있냐?
			int checkSt = read();

			// 만약 데이터에 에러가 있다면?
			if(check(sbuffer) != 1){
				// A result other than 1 means the checksum differs (2) or could not be read (0,
				// for example a missing "uiButton" file), and either case is treated as
				// NET_UNAVAILABE.
				checkSt = NET_UNAVAILABE;
			}

			// A nonzero stored state replaces the state just computed, and NONE is saved so it is
			// reported only once. Example: a background run saved CHECKED (4), read returns 4,
			// state becomes 4, and the file byte is reset to 0.
			if(checkSt != NONE){
				state = checkSt;
				save((byte)NONE);
				create(sbuffer);
			}

			//		네트워크 연결이 되어 있지 않습니다.
			if(state == NET_UNAVAILABE){
				CartoonWarsActivity.getMyActivity().handleMessage();
				Dialog alert = new AlertDialog.Builder(mContext).
				setTitle(R.string.txt_label_net).
				setMessage(R.string.txt_info_net).
				setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((Activity)mContext).finish();
					}
                }).create();
				// The dialog cannot be cancelled, and its dismiss listener also finishes, so every
				// way out of it ends the activity.
				alert.setCancelable(false);
				alert.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						((Activity)mContext).finish();							
					}
				});
				alert.show();
			}else if(state == NOT_FOUND_FILE){
				// 에러로 다시 시도 창
				isRetried = false;
				Dialog alert = new AlertDialog.Builder(mContext).
				setTitle(R.string.txt_label_error).
				setMessage(R.string.txt_info_error).
				setPositiveButton(R.string.txt_retry, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isRetried = true;
						// Starts a fresh foreground task with the same two URLs; this dialog's
						// dismiss listener then sees isRetried and leaves the activity open.
						NexusTorchwood torchwood = new NexusTorchwood(mContext);
						torchwood.execute("http://service.example/plugin/cih/getXml.php", "http://service.example/plugin/cih/getTime.php");
					}
                }).
				setNegativeButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((Activity)mContext).finish();
					}
                }).create();
				alert.setCancelable(false);
				alert.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if(!isRetried){
							((Activity)mContext).finish();						
					}
				}
				});
				alert.show();
			}else if(state == NO_SIM){
				// 통신사 오류 창
				CartoonWarsActivity.getMyActivity().handleMessage();
				Dialog alert = new AlertDialog.Builder(mContext).
				setTitle(R.string.txt_sim_error_label).
				setMessage(R.string.txt_sim_error).
				setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((Activity)mContext).finish();
					}
                }).create();
				alert.setCancelable(false);
				alert.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						((Activity)mContext).finish();
					}
				});
				alert.show();
			}else if(state == CHECKED){
				// 악성코드 발견!
				CartoonWarsActivity.getMyActivity().handleMessage();
				// CHECKED reaches here when a stored package name matched a running process or
				// task, or from a stored state.
				Dialog alert = new AlertDialog.Builder(mContext).
				setTitle(R.string.txt_label).
				setMessage(R.string.txt_info).
				setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((Activity)mContext).finish();
					}
                }).create();
				alert.setCancelable(false);
				alert.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						((Activity)mContext).finish();
					}
				});
				alert.show();
			}
		}
	}

	/**
	 * No stored list gives NOT_FOUND_FILE, and a decode error or checksum mismatch gives CHECKED.
	 * Both failure paths clear the timestamp so the next foreground run downloads again; only a
	 * match fills dataList.
	 */
	public void loadSavedData(){

		SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Context.MODE_PRIVATE);
		String data = checkerData.getString("taskData", null);
		String checksumData = checkerData.getString("task", null);
		if(data == null || checksumData == null){
			// 저장된 작업 데이터가 없습니다.
			resetSaveTime();
			state = NOT_FOUND_FILE;
		}else{
			String taskData = null;
			String savedChecksum = null;
			String listChecksum = null;
			try{
				taskData = new String(Base64Nexus2.decode(data));
				savedChecksum = new String(Base64Nexus2.decode(checksumData));
				listChecksum = Base64Nexus2.calcMD5(taskData);
			}catch(Exception e){
				resetSaveTime();
				state = CHECKED;
			}

			// A null savedChecksum also covers the exception path above.
			if(savedChecksum == null || !savedChecksum.equals(listChecksum)){
				resetSaveTime();
				state = CHECKED;
			}else{
				releaseDataList();
				dataList = taskData.split(";");
			}
		}
	}

	public void checkTasks(){
		// When loadSavedData rejects the list, dataList stays null and the else branch below
		// replaces its CHECKED with NOT_FOUND_FILE.
		loadSavedData();
		if(dataList != null){
			ActivityManager actManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

			// analyze BAD Process.
			List<RunningAppProcessInfo> procInfo = actManager.getRunningAppProcesses();
			for(RunningAppProcessInfo rpi : procInfo){
				for(int i=0, length=rpi.pkgList.length; i<length; i++){
					String pkgName = rpi.pkgList[i];
					if(pkgName != null){

						for (int j=0, length2=dataList.length; j<length2; j++) {
							if(pkgName.equals(dataList[j])){
					
								state = CHECKED;
								return;
							}
						}
					}
				}
			}

			// Second pass: the top activity package of up to 20 running tasks.
			List<RunningTaskInfo> info = actManager.getRunningTasks(20);
			Iterator<RunningTaskInfo> iterator = info.iterator();

			RunningTaskInfo runningTaskInfo;
			String taskName;
			while (iterator.hasNext()) {
				runningTaskInfo = iterator.next();
				taskName = runningTaskInfo.topActivity.getPackageName();
				if(dataList != null){
					for (int i=0, length=dataList.length; i<length; i++) {
						if(taskName.equals(dataList[i])){

							state = CHECKED;
							return;
						}
					}
				}
			}
		}else{
			state = NOT_FOUND_FILE;
		}
	}


	// check isModified
	public boolean isXmlModified(final String lastModifyUrl){
		// Reads at most 64 bytes in one read call. The trimmed text is compared with
		// "xmlDataModifed", and a missing or different saved value is stored and yields true. Any
		// IO error yields false, so an unreachable timestamp URL means no refresh.
		boolean retVal = false;

		SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Context.MODE_PRIVATE);
		
		InputStream is = null;
		try {
			//	조건주가 주소값 받아옴.
			URL conURL = new URL(lastModifyUrl);
			// 해당 주소로 유알엘 받아오기.
			is = conURL.openStream();
			// 인스턴스 스트림에서 1줄정도 바이트 배열 생성.
			byte[] buff = new byte[64];
			// 인체 스트림 읽어서 1줄정도 배열로 받은 것 버프에 넣기.
			is.read(buff);
			// 받은 버프를 문자열로 변환.
			String xmlSaveTime = new String(buff);

			if(xmlSaveTime != null){

				// trim removes characters up to space, which also strips the zero bytes left in
				// the 64-byte buffer when the response is shorter.
				xmlSaveTime = xmlSaveTime.trim();

				// 트림 시킨 것 저장된 것 있는지 확인.
				String savedTime = checkerData.getString("xmlDataModifed", null);
				// 저당된 것이 널 이거거나 현재것과 보다르면
				if(savedTime == null || !xmlSaveTime.equals(savedTime)){
					// 저당
					SharedPreferences.Editor prefEditor = checkerData.edit();  
					prefEditor.putString("xmlDataModifed", xmlSaveTime);  
					prefEditor.commit();

					retVal = true;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return retVal;
	}

	/**
	 * Clearing the saved timestamp makes the next isXmlModified see no saved value and return
	 * true.
	 */
	private void resetSaveTime() {
		SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = checkerData.edit();  
		prefEditor.putString("xmlDataModifed", null);  
		prefEditor.commit();
	}

	// byte buffer S.T.A.R.T
	private byte[] sbuffer = {	1, 5, 7, 7, 
			4, 0, 8, 7, 
			8, 9};// index 5 holds the state

	public void save(byte data) {
		// This changes sbuffer itself, so create must be called afterwards on the same buffer to
		// keep "uiButton" matching what check will recompute.
		sbuffer[5] = data;
		FileOutputStream fos = null;
		try {
			fos = mContext.openFileOutput("data", Context.MODE_PRIVATE);
			fos.write(Base64Nexus2.encode(sbuffer).getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the whole "data" file, returns its byte at index 5 and replaces sbuffer with the
	 * decoded array. Any error, including a missing file or a decoded array shorter than six
	 * bytes, returns 0 and leaves sbuffer as it was.
	 */
	public int read() {
		int rtn = 0;
		FileInputStream fis = null;

		ByteArrayOutputStream outputStream = null;
		try {
			fis = mContext.openFileInput("data");
			int s = fis.available();
			// A zero-length array would make read return 0 instead of -1, so the loop below would
			// never end.
			byte[] data = new byte[Math.max(s, 1)];
			outputStream = new ByteArrayOutputStream();

			int ret = 0;
			while ((ret = fis.read(data)) != -1) {
				outputStream.write(data, 0, ret);
			}

			fis.close();

			byte[] readData = outputStream.toByteArray();
			outputStream.close();
			byte[] readBuffer = Base64Nexus2.decode(new String(readData));

			rtn = readBuffer[5];
			sbuffer = readBuffer;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return rtn;
	}

	
	/**
	 * Hashes only the first 10 bytes; a shorter array makes update throw.
	 */
	public static byte[] createChecksum(byte[] platformInfo) throws Exception   {
		// 이함수는 세데이타로  SHA1 키값을 만듭니다.
		MessageDigest complete = MessageDigest.getInstance("SHA1");
		// 10 바이트를 데이타로 추출합니다.
		complete.update(platformInfo, 0, 10);
		
		

		return complete.digest();
	}

	// 체크섬 값을 추출하는 함수입니다.
	// 이데이타를 16진 String으로변환시킵니다.
	public static String getSHA1Checksum(byte[] platformInfo) throws Exception  {
		// Adding 0x100 makes every byte three hex digits, and substring(1) drops the leading 1:
		// 0x0A becomes 0x10A, "10a", then "0a".
		String result = "";
		for (int i=0; i < platformInfo.length; i++) {
			result+=
				Integer.toString( ( platformInfo[i] & 0xff ) + 0x100, 16).substring( 1 );
		}
		return result;
	}

	/**
	 * Stores the MD5 of the buffer's Base64 form in "uiButton"; returns 1 on success and 0 on any
	 * exception.
	 */
	public int create(byte[] buffer) {
  			FileOutputStream fos = null;
		    
		    String checkSum;
			try {
				checkSum = Base64Nexus2.calcMD5(Base64Nexus2.encode(buffer));
				    fos = mContext.openFileOutput("uiButton", Context.MODE_PRIVATE);
				    fos.write(checkSum.getBytes());
				    fos.close();
			} catch (Exception e) {
				return 0;
 			}  finally {
 				if (fos != null) {
 					try {
 						fos.close();
 					} catch (IOException e) {
 					}
 				}
 			}
		
		return 1;
	}
	
	/**
	 * Recomputes the same MD5 and reads that many bytes of "uiButton": 1 if equal, 2 if different,
	 * 0 on any error. A shorter file leaves zero bytes in chk2, so it compares unequal.
	 */
	public int check(byte[] buffer) {

		int rc = 0;

		FileInputStream fis = null;

		try {
			String strCheck = Base64Nexus2.calcMD5(Base64Nexus2.encode(buffer));

			byte[] chk2;
				int bufferLength = strCheck.getBytes().length;
				chk2 = new byte[bufferLength];
				fis = mContext.openFileInput("uiButton");
				fis.read(chk2, 0, bufferLength);
				String strCheck2 = new String(chk2);
			if (strCheck.equals(strCheck2)) {
				rc = 1;
			}else {
				rc = 2;
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rc;
	}

}
