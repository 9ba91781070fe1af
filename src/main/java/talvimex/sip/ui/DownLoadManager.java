/*
 * Checks a server-supplied update record against the installed version, offers the update,
 * downloads the package and hands it to the system installer; it also saves and loads PNG bitmaps
 * under a folder on external storage. check posts a message to the handler, which runs on the
 * thread that built the object. An accepted offer leads through showUpdataDialog to downLoadApk,
 * whose worker thread fetches the file with getFileFromServer, rejects it unless its signatures
 * equal those of the installed app, and then calls installApk. Failures on that thread return to
 * the handler as DOWNLOAD_ERROR, and the shared info field must be set before the dialog or
 * download runs.
 */
package talvimex.sip.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.solreren.hidecall.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import talvimex.sip.models.UpdateInfo;
import talvimex.sip.utils.MyConfig;

public class DownLoadManager {
	/**
	 * Update record shared by the dialog text, the download URL and the saved file name; check
	 * replaces it with the record it is given.
	 */
	private UpdateInfo info = null;

	/**
	 * Message codes read by the handler's switch; check sends only UPDATA_CLIENT and
	 * NO_NEED_UPDATE, and the download thread sends DOWNLOAD_ERROR.
	 */
	public static final int UPDATA_CLIENT = 0;
	public static final int GET_UNDATAINFO_ERROR = 1;
	public static final int DOWNLOAD_ERROR = 2;
    public static final int DOWNLOAD_FINISH = 3;

	private Context context;
	/**
	 * When false, a NO_NEED_UPDATE result shows nothing, so a caller can check without a "no
	 * update" dialog.
	 */
	private boolean bShowDialog = true;

    public static final int NO_NEED_UPDATE = 4;

	public DownLoadManager(Context context, UpdateInfo updateInfo, boolean bShowDialog) {
		this.context = context;
		this.info = updateInfo;
		this.bShowDialog = bShowDialog;
	}

    /**
     * Decides whether to offer the update and reports the result as a handler message rather than
     * a return value, so the UI work happens on the handler's thread.
     */
    public void check(UpdateInfo updateInfo) {
        if(updateInfo == null) {
            Message msg = new Message();
            msg.what = NO_NEED_UPDATE;
            handler.sendMessage(msg);
            return;
        }
        info = updateInfo;
        // Only a strictly newer remote version continues; an equal, older or unparsable version
        // ends as NO_NEED_UPDATE.
        if (!compareVersion(info.getVersion(), MyApplication.getInstance().getVersionName())) {
            Message msg = new Message();
            msg.what = NO_NEED_UPDATE;
            handler.sendMessage(msg);
            return;
        }

        // Turns literal backslash-n pairs from the server text into real line breaks; updateInfo
        // and info are the same object here.
        updateInfo.setDescription(info.getDescription().replace("\\n", "\n"));
        // Puts the formatted current-to-new version line above the description that
        // showUpdataDialog later displays.
        info.setDescription(context.getString(R.string.update_description, MyApplication.getInstance().getVersionName(), info.getVersion()) + "\n" + info.getDescription());
        Message msg = new Message();
        msg.what = UPDATA_CLIENT;
        handler.sendMessage(msg);
	}


	/**
	 * Runs on the download thread; it returns the written file, or null after posting a warning
	 * dialog to the handler's thread when external storage is not mounted.
	 */
	private File getFileFromServer(String path,ProgressDialog pd) throws Exception{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			// The bar's maximum is the reported content length, which HttpURLConnection gives as
			// -1 when the server sends none.
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Saves to the root of external storage under the record's name, overwriting any file
			// of that name.
			File file = new File(Environment.getExternalStorageDirectory(), info.getName());
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len ;
			int total=0;
			while((len =bis.read(buffer))!=-1){
				fos.write(buffer, 0, len);
				total+= len;
				// Progress is the running byte count; for example, after three full 1024-byte
				// reads the bar shows 3072.
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}
		else{
			handler.post(new Runnable() {
				@Override
				public void run() {
					new TalvimexDialog(context, null, context.getString(R.string.title_warning), context.getString(R.string.text_update_sdcard_not_mounted), true, false, false).show();
				}
			});
			return null;
		}
	}

	
	/**
	 * Accepts the package only if the set of signatures in the downloaded archive equals the set
	 * of the installed app; an unreadable archive, an archive with no signatures, or a lookup
	 * failure gives false.
	 */
	private boolean hasMatchingSignature(File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing as sets ignores order, so signatures {A, B} in the archive match {B, A}
			// installed.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system installer on the file through a content URI from the app's FileProvider.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
		// Lets the installer activity read the content URI it is given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}



	// Returns true if version1 is newer than version2 (compares up to three dot-separated parts)
	private boolean compareVersion(String version1, String version2) {
	    // Gives true only when version1 is strictly greater, and false whenever either version has
	    // no dot or a part is not an integer, because parse errors are caught. For example,
	    // "2.1.0" against "2.0.9" matches on 2, then 1 beats 0, giving true; "1.2" against "1.10"
	    // compares 2 with 10 and falls through to false.
	    int index1 = version1.indexOf(".");
        int index2 = version2.indexOf(".");
        try {
            if(index1 >= 0 && index2 >= 0 ) {
                int value1 = Integer.parseInt(version1.substring(0, index1));
                int value2 = Integer.parseInt(version2.substring(0, index2));
                String tmp1 = version1.substring(index1 + 1);
                String tmp2 = version2.substring(index2 + 1);
                if(value1 > value2) {
                    return true;
                } else if(value1 == value2) {
                    index1 = tmp1.indexOf(".");
                    index2 = tmp2.indexOf(".");
                    if(index1 >= 0 && index2 >= 0 ) {
                        value1 = Integer.parseInt(tmp1.substring(0, index1));
                        value2 = Integer.parseInt(tmp2.substring(0, index2));
                        tmp1 = tmp1.substring(index1 + 1);
                        tmp2 = tmp2.substring(index2 + 1);
                        if(value1 > value2) {
                            return true;
                        } else if(value1 == value2) {
                            index1 = tmp1.indexOf(".");
                            index2 = tmp2.indexOf(".");
                            if(index1 >= 0 && index2 >= 0 ) {
                                value1 = Integer.parseInt(tmp1.substring(0, index1));
                                value2 = Integer.parseInt(tmp2.substring(0, index2));
                                tmp1 = tmp1.substring(index1 + 1);
                                tmp2 = tmp2.substring(index2 + 1);
                                if(value1 > value2) {
                                    return true;
                                } else if(value1 == value2) {

                                    // With a third dot in both, equal third parts end the
                                    // comparison, so anything after them is ignored.
                                    return false;
                                }
                            } else {
                                if(index1 < 0) {
                                    value1 = Integer.parseInt(tmp1);
                                } else {
                                    value1 = Integer.parseInt(tmp1.substring(0, index1));
                                }
                                if(index2 < 0) {
                                    value2 = Integer.parseInt(tmp2);
                                } else {
                                    value2 = Integer.parseInt(tmp2.substring(0, index2));
                                }
                                tmp1 = tmp1.substring(index1 + 1);
                                tmp2 = tmp2.substring(index2 + 1);
                                if(value1 > value2) {
                                    return true;
                                } else if(value1 == value2) {
                                    // At this depth a tie returns false even if one version still
                                    // has more parts.
                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    } else {
                        if(index1 < 0) {
                            value1 = Integer.parseInt(tmp1);
                        } else {
                            value1 = Integer.parseInt(tmp1.substring(0, index1));
                        }
                        if(index2 < 0) {
                            value2 = Integer.parseInt(tmp2);
                        } else {
                            value2 = Integer.parseInt(tmp2.substring(0, index2));
                        }
                        tmp1 = tmp1.substring(index1 + 1);
                        tmp2 = tmp2.substring(index2 + 1);
                        if(value1 > value2) {
                            return true;
                        } else if(value1 == value2) {
                            // A tie at the second part counts as newer when version1 still has a
                            // further part; for example, "1.2.1" against "1.2" gives true.
                            if(index1 > -1)
                                return true;
                            else
                                return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        catch (Exception ex) {
        }
        return false;
    }

	/**
	 * Shows the prepared description with yes and no buttons; only yes starts the download, on the
	 * context this manager was built with.
	 */
	protected void showUpdataDialog() {
        TalvimexDialog al = new TalvimexDialog(context, new TalvimexDialog.TalvimexDialogListener() {
            @Override
            public void onOkClick() {
                downLoadApk(context);
            }

            @Override
            public void onCancelClick() {
            }
        }, context.getString(R.string.update_version_title),
                info.getDescription(),
                true, false
        );
        al.show();
        al.setOKString(R.string.yes);
        al.setCancelString(R.string.no);
	}

	/**
	 * Keeps the progress dialog up on the UI thread while a worker thread downloads, verifies and
	 * installs.
	 */
	private void downLoadApk(final Context context) {
		final ProgressDialog pd;
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getText(R.string.text_update_downloading));
        pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(info.getUrl(), pd);
					// A mismatched package is deleted and turned into an exception, so it reaches
					// the same DOWNLOAD_ERROR path as a network failure.
					if (file != null && !hasMatchingSignature(file)) {
						file.delete();
						throw new IOException("Package signature does not match the installed application");
					}
					// Waits three seconds before starting the installer; the progress dialog stays
					// up until the finally block.
					sleep(3000);
					installApk(file);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWNLOAD_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}finally{
					// Dismisses the dialog on success and on failure alike.
					pd.dismiss();
				}

			}
		}.start();
	}

	/**
	 * Made with no Looper argument, so it is bound to the thread that constructs this manager;
	 * messages and posted runnables run there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // Before handling any message, closes the settings screen's dialog if that screen and
            // its dialog exist.
            if(ActivityMoreSettings.getInstance() != null) {
                if(ActivityMoreSettings.getInstance().dialog != null)
                    ActivityMoreSettings.getInstance().dialog.dismiss();
            }
			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(context, context.getString(R.string.get_update_info_fail), Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(context, context.getString(R.string.download_update_apk_fail), Toast.LENGTH_LONG).show();
				break;
            case DOWNLOAD_FINISH:
                Toast.makeText(context, context.getString(R.string.download_update_apk_success), Toast.LENGTH_LONG).show();
                break;
            case NO_NEED_UPDATE:
                if(bShowDialog) {
                    new TalvimexDialog(context, null, context.getString(R.string.update_version_title),
                        context.getString(R.string.download_no_update), true, false, false).show();
                }
			}
		}
	};

	/**
	 * Writes the bitmap as <external storage>/<folder>/<filename>.png, creating only the last
	 * folder level if it is missing; I/O errors are printed and swallowed.
	 */
	public static void saveBmpFile(Bitmap bmp, final String filename) {
		File sdDir = new File(String.format("%s/%s/", Environment.getExternalStorageDirectory(), MyConfig.getSDCardFolder()));
		if(!sdDir.exists()){
			sdDir.mkdir();
		}
		File file = new File(String.format("%s/%s/%s.png", Environment.getExternalStorageDirectory(), MyConfig.getSDCardFolder(), filename));
		FileOutputStream out;
		try{
			file.createNewFile();
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Downloads an image and stores it under the same path scheme as the bitmap overload; a bad
	 * URL or network error is printed and swallowed.
	 */
	public static void saveBmpFile(String url, final String filename) {
		File sdDir = new File(String.format("%s/%s/", Environment.getExternalStorageDirectory(), MyConfig.getSDCardFolder()));
		if(!sdDir.exists()){
			sdDir.mkdir();
		}
		File file = new File(String.format("%s/%s/%s.png", Environment.getExternalStorageDirectory(), MyConfig.getSDCardFolder(), filename));
		FileOutputStream out;
		try{
			// The file is created and opened before the download, so a failed decode or failed
			// request leaves an empty or truncated file behind.
			file.createNewFile();
			out = new FileOutputStream(file);
			URL picurl = new URL(url);
			// Get an HttpURLConnection and get an InputStream
			HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			// decodeStream returns null for data it cannot decode; then nothing is written.
			if (bmp != null) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.flush();
			out.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the PNG written by saveBmpFile with the same name; BitmapFactory returns null when the
	 * file is missing or cannot be decoded.
	 */
	public static Bitmap getBmpFile(final String filename) {
		String path = String.format("%s/%s/%s.png", Environment.getExternalStorageDirectory(), MyConfig.getSDCardFolder(), filename);
		return BitmapFactory.decodeFile(path);
	}
}
