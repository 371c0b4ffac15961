package com.fenrinor.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本（C.Version）与本机版本不同时提示下载 C.URL+C.Path 的安装包并安装
 */
public class UpdateManager {
	private Context mContext;
	private ProgressDialog mpDialog;
	private Runnable mLater;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 有新版本时弹出提示框并返回 true，选“以后再说”或下载失败后执行 later；没有新版本时返回 false
	 */
	public boolean checkUpdateInfo(Runnable later) {
		mLater = later;
		String local = "";
		try {
			local = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!C.Version.equals(local)) {
			new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("有最新的软件包 " + C.Version + "，是否下载更新？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new http_xiazai().execute();
						}
					}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mLater.run();
						}
					}).setCancelable(false).show();
			return true;
		}
		return false;
	}

	/**
	 * 下载安装包到本应用的存储目录，完成后打开安装界面
	 */
	class http_xiazai extends AsyncTask<Void, Integer, File> {

		@Override
		protected void onPreExecute() {
			mpDialog = new ProgressDialog(mContext);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mpDialog.setTitle("正在下载更新");
			mpDialog.setMax(100);
			mpDialog.setCancelable(false);
			mpDialog.show();
		}

		@Override
		protected File doInBackground(Void... arg0) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(C.URL + C.Path).openConnection();
				int length = conn.getContentLength();
				File file = new File(mContext.getExternalFilesDir(null), Uri.parse(C.Path).getLastPathSegment());
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (length > 0) {
						publishProgress(done * 100 / length);
					}
				}
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mpDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			mpDialog.dismiss();
			if (file != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, "更新下载失败", Toast.LENGTH_SHORT).show();
				mLater.run();
			}
		}
	}
}
