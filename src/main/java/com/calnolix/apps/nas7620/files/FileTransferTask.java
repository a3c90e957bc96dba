/*
 * Copies or moves a list of files and folders on a worker thread, between local storage and an SMB
 * share. run() picks one of four paths from whether the first source and the target are SMB paths:
 * SMB to SMB with SmbFile.copyTo, SMB to local with an HTTP download, local to SMB through
 * SmbFileOutputStream, and local to local with FileChannel transfers. Progress is doneSize over
 * totalSize, pushed to a CopyProgressDialog. When a destination already exists, the worker posts a
 * question dialog to the main thread and polls the volatile waiting flag; cancelled then decides
 * skip or replace. Sources removed by a move collect in processedPaths, which is handed to the
 * activity's panel refresh at the end.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.NtlmPasswordAuthentication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.config.FileHelper;
import com.calnolix.apps.nas7620.model.CopyProgressDialog;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.network.WifiAdmin;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FileTransferTask extends Thread {
	Dialog dialog; // 进度窗口，复制时显示复制进度
	final FileActions actions;
	BaseActivity activity;
	private boolean isMove; // 是否移动（处理完成后删除源文件）
	private ArrayList sources; // 源文件
	private String target; // 目标文件夹
	private long totalSize; // 待处理文件总大小
	private long doneSize = 0; // 已处理文件大小
	private float progress = 0.0001f; // 百分比
	/**
	 * Added to both the measured total and the done count once per folder, so folders also move
	 * the progress bar. measureSize, downloadTree and uploadTree each add it once per folder, so
	 * the two sums agree.
	 */
	private final long folderWeight = 4000; // 文件夹权值，创建一个文件夹时大约消耗4K磁盘
	private PowerManager.WakeLock wakeLock = null; // 唤醒锁
	private boolean sourceRemote; // 源文件是否远程文件
	private boolean targetRemote; // 目标文件是否远程文件
	/**
	 * Filled only when a move actually removed a source; run() hands the list to refreshPanels.
	 */
	private ArrayList processedPaths; // 移动后已删除的源文件路径
	private ArrayList failedPaths;
	/**
	 * Written on the main thread through stopWaiting and polled on this thread every 500 ms;
	 * volatile makes the main thread's write visible to the polling loop.
	 */
	volatile boolean waiting; // 执行相同文件处理时的等待标志，用户在对话框点击按钮后设置为false
	volatile boolean cancelled; // 取消
	String currentName; // 对话框显示的文件/文件夹名称
	boolean currentIsFolder; // 当前文件是否文件夹

	/**
	 * 复制或移动文件/文件夹
	 */
	public FileTransferTask(FileActions actions, BaseActivity activity, Boolean isMove,
			ArrayList paths, String targetPath) {
		this.actions = actions;
		this.activity = activity;
		// isMove is unboxed into the primitive field, so a null argument throws
		// NullPointerException here.
		this.isMove = isMove;
		this.sources = paths;
		this.target = targetPath;
		this.processedPaths = new ArrayList();
		this.failedPaths = new ArrayList();
	}

	/**
	 * 复制或移动本地文件/文件夹
	 * @return 1：成功或跳过；负数：失败
	 */
	private int transferLocal(File src, File target, boolean isMove,
			Boolean replace, boolean asyncScan, List copiedFiles,
			List deletedFiles) {
		if (src == null) {
			return -7;
		}
		if (target == null) {
			return -8;
		}
		if (!src.exists()) {
			return -2;
		}
		String sPath = src.getPath();
		String tPath = target.getPath();
		int sLen = sPath.length();
		int tLen = tPath.length();
		// Checking tLen > sLen first keeps charAt in range. Example: source "/sdcard/a" with
		// target "/sdcard/a/a" finds '/' at index 9 and returns -9. Target "/sdcard/ab" finds 'b'
		// and is allowed.
		if (tLen > sLen) {
			char ch = tPath.charAt(sPath.length());
			// 防止“剪切时向自己粘贴”的bug
			if (tPath.contains(sPath) && ch == '/') {
				return -9;
			}
		}
		if (!isMove) {
			LogUtils.log("COPY", sPath + " --> " + tPath);
		} else {
			LogUtils.log("MOVE", sPath + " --> " + tPath);
		}
		boolean isNewTarget = false;
		if (src.isDirectory()) {
			// An existing folder blocks this thread until the dialog clears waiting, polling every
			// 500 ms. When cancelled is set, or the target is the source itself, 1 is returned and
			// the target is left alone. Otherwise the old target is deleted so it can be recreated
			// below.
			if (target.exists()) {
				/* 是否替换目标已存在的目录 */
				currentName = new String(src.getName());
				currentIsFolder = true;
				waiting = true;
				new Handler(Looper.getMainLooper()).post(new ShowExistDialog(this));
				try {
					while (waiting) {
						Thread.sleep(500);
					}
				} catch (Exception e) {
					// 被中断时按用户当前的选择继续处理
				} finally {
					if (cancelled || target.equals(src)) {
						return 1;
					} else {
						FileUtils.deletePath(target.getPath(), null);
					}
				}
			}
			// isNewTarget records that this call made the folder, so the no-space branch removes
			// only a folder it created itself.
			if (!target.exists()) {
				target.mkdir();
				isNewTarget = true;
			}
			// mkdir's return value is not checked; existence is tested again instead, and -11
			// means the folder could not be made.
			if (!target.exists()) {
				// no receiver
				return -11;
			} else if (!FileSpaceChecker.hasSpaceFor(src, target)) {
				if (isNewTarget) {
					FileHelper.deleteRecursively(target);
				}
				// no space
				return -10;
			}
			// A null or empty listing is handled like an empty folder.
			String[] list = src.list();
			if (list != null && list.length > 0) {
				int len = list.length;
				for (int i = 0; i < len; i++)
					LogUtils.log("subfiles", list[i]);
				int result = 1;
				for (int i = 0; i < len; i++) {
					int childResult = transferLocal(new File(src, list[i]), new File(
							target, list[i]), isMove, replace, asyncScan,
							copiedFiles, deletedFiles);
					// Only -10 (no space) stops the loop; other child failures go on to the next
					// entry. result keeps the last failure, so a moved folder is removed only when
					// every child returned 1.
					if (childResult == -10) {
						return childResult;
					} else if (childResult != 1) {
						result = childResult;
					}
				}
				if (result == 1 && isMove) {
					FileHelper.deleteRecursively(src);
				}
				return result;
			} else {
				// An empty source folder counts as moved once the target folder exists.
				if (isMove) {
					FileHelper.deleteRecursively(src);
				}
				return 1;
			}
		} else {
			if (target.exists()) {
				/* 是否替换目标已存在的文件 */
				currentName = new String(src.getName());
				currentIsFolder = false;
				waiting = true;
				new Handler(Looper.getMainLooper())
						.post(new ShowExistDialog(this));
				try {
					while (waiting) {
						Thread.sleep(500);
					}
				} catch (Exception e) {
					// 被中断时按用户当前的选择继续处理
				} finally {
					if (cancelled || target.equals(src)) {
						return 1;
					} else {
						FileUtils.deletePath(target.getPath(), null);
					}
				}
			}
			// A failed createNewFile is ignored here because the exists() check below turns it
			// into -11.
			if (!target.exists()) {
				isNewTarget = true;
				try {
					target.createNewFile();
				} catch (IOException e) {
				}
			}
			if (!target.exists()) {
				// no receiver
				return -11;
			} else if (!FileSpaceChecker.hasSpaceFor(src, target)) {
				if (isNewTarget) {
					FileHelper.deleteRecursively(target);
				}
				// no space
				return -10;
			}
			FileInputStream fis = null;
			FileOutputStream fos = null;
			int result = -1;
			try {
				fis = new FileInputStream(src);
				fos = new FileOutputStream(target);
				FileChannel inChannel = fis.getChannel();
				FileChannel outChannel = fos.getChannel();
				// Copies in 1 MiB chunks and updates progress after each one. Example: a 2.5 MiB
				// file goes over in chunks of 1, 1 and 0.5 MiB.
				long size = inChannel.size();
				final long ref = 1024 * 1024;
				long cursor = 0;
				long chunkSize = ref;
				while (cursor < size) {
					if (chunkSize > size - cursor) {
						chunkSize = size - cursor;
					}
					inChannel.transferTo(cursor, chunkSize, outChannel);
					cursor += chunkSize;
					doneSize += chunkSize;
					updateProgress();
				}
				inChannel.close();
				outChannel.close();
				result = 1;
			} catch (IOException e) {
				result = -1;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
			// On success the copy goes into the media library. For a move, the source is recorded
			// as deleted, dropped from the media library and added to processedPaths only when
			// deleting it succeeded.
			if (result == 1) {
				if (copiedFiles != null) {
					copiedFiles.add(target.getPath());
				}
				FileActions.addToMediaLibrary(activity, target.getPath());
				if (isMove && FileHelper.deleteRecursively(src)) {
					if (deletedFiles != null) {
						deletedFiles.add(src.getPath());
					}
					FileActions.removeFileFromMediaLibrary(activity, src.getPath());
					processedPaths.add(new String(src.getPath()));
				}
			} else if (result == -1) {
				if (target != null) {
					target.delete();
				}
				doneSize += src.length();
				updateProgress();
			} else if (result == -12) {
				LogUtils.log("Utils", "File processing cancelled !!!");
				FileHelper.deleteRecursively(target);
				doneSize += src.length();
				updateProgress();
			}
			return result;
		}
	}

	/**
	 * Returns 0 when at least one entry at this level was copied, -5 when none was, and -1 on an
	 * SMB or URL error or a nested -1. This path never calls updateProgress, and run() does not
	 * set totalSize for it.
	 */
	private int copyRemoteTree(Boolean isMove, ArrayList sources, String target) {
		int copies = 0;
		int len = sources.size();
		NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
		try {
			for (int i = 0; i < len; i++) {
				String dest = target + FileUtils.getEntryName(sources.get(i).toString());
				// An entry whose destination equals its source is passed over without copying.
				if (!sources.get(i).toString().equals(dest)) {
					SmbFile srcFile = new SmbFile(sources.get(i).toString(), auth);
					SmbFile dstFile = new SmbFile(dest, auth);
					// 检查目标磁盘剩余空间
					if (dstFile.getDiskFreeSpace() < srcFile.getContentLength() + 10485760) {
						new Handler(Looper.getMainLooper())
								.post(new ShowMemoryWarningToast(this));
						break;
					}
					// A destination that contains the source path would put a folder inside
					// itself, so that entry is skipped.
					if (dest.contains(sources.get(i).toString())) {
						continue;
					}
					if (dstFile.exists()) {
						// 目标目录存在相同名称的文件或文件夹
						currentName = new String(sources.get(i).toString());
						currentIsFolder = srcFile.isDirectory();
						waiting = true;
						new Handler(Looper.getMainLooper()).post(new ShowExistDialog(this));
						try {
							while (waiting) {
								Thread.sleep(500); // sleep 0.5秒
							}
						} catch (Exception e) {
							// 被中断时按用户当前的选择继续处理
						} finally {
							// Inside the finally block, continue moves on to the next entry and
							// leaves the existing destination untouched.
							if (cancelled) {
								continue;
							} else {
								FileUtils.deleteRecursively(dstFile);
							}
						}
					}
					if (srcFile.isDirectory()) {
						dstFile.mkdir();
						SmbFile[] subFiles = srcFile.listFiles();
						ArrayList paths = new ArrayList();
						for (SmbFile file : subFiles) {
							paths.add(file.getPath());
						}
						int ret = copyRemoteTree(isMove, paths, dest);
						// A nested 0 counts as one copy here, -1 aborts the whole tree, and -5
						// (nothing copied below) is ignored.
						if (ret == 0) {
							copies++;
						} else if (-1 == ret) {
							return -1;
						}
					} else {
						srcFile.copyTo(dstFile);
						copies++;
					}
					// Unless the nested result was -1, a move deletes the source and records it
					// even when nothing below it was copied.
					if (isMove) {
						srcFile.delete();
						processedPaths.add(new String(srcFile.getPath()));
					}
				}
			}
		} catch (SmbException e) {
			FileActions.showSmbError(actions, this.activity, e);
			e.printStackTrace();
			return -1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		}
		if (copies > 0) {
			return 0;
		}
		return -5;
	}

	/**
	 * Returns -2 if the local file already exists, -4 if local space is short, -1 on any failure
	 * and 0 on success. The SMB handle is used only to read the size; the bytes themselves come
	 * over HTTP from port 2048 on the same server.
	 */
	private int downloadFile(String rPath, String lPath) {
		File f = new File(lPath);
		if (f.exists()) {
			return -2;
		}
		boolean b_success = true;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
			SmbFile remote = new SmbFile(rPath, auth);
			long size = remote.length();
			if (!FileUtils.hasEnoughSpace(size)) {
				// 磁盘剩余空间不足
				return -4;
			}
			// The output file is created before the HTTP request, so a failed request leaves an
			// empty file that the failure branch below deletes.
			out = new FileOutputStream(f);
			String httpBaseUrl = "http://" + SmbConfig.serverAddress + ":2048/sda1";
			// Keeps rPath from the last character of the SMB base URL onward, so a base ending in
			// '/' leaves the sub-path with its leading slash.
			String subPath = rPath.substring(SmbConfig.serverUrl.length() - 1);
			String path = httpBaseUrl + subPath;
			path = URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20")
					.replaceAll("%3A", ":").replaceAll("%2F", "/");

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(path);
				HttpResponse response = httpclient.execute(httpget);
				// A non-200 status is thrown as an IOException and caught by the inner catch,
				// which marks the download failed.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException(response.getStatusLine().toString());
				}
				HttpEntity entity = response.getEntity();
				in = entity.getContent();
				byte[] buffer = new byte[8192];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					doneSize += len;
					updateProgress();
				}
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				b_success = false;
			}
		} catch (SmbException e) {
			FileActions.showSmbError(actions, this.activity, e);
			e.printStackTrace();
			b_success = false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			b_success = false;
		} catch (IOException e) {
			e.printStackTrace();
			b_success = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int ret = -1;
		if (true == b_success) {
			ret = 0;
		} else {
			// A partial file would later pass for an existing copy.
			f.delete();
		}
		return ret;
	}

	/**
	 * Sums file lengths recursively and adds folderWeight per folder. Example: a folder holding
	 * files of 100 and 200 bytes measures 4300, and an empty folder measures 4000. An empty list
	 * gives 0.
	 */
	private long measureSize(ArrayList paths, NtlmPasswordAuthentication auth)
			throws SmbException, MalformedURLException {
		if (paths.size() > 0) {
			long size = 0;
			int len = paths.size();
			for (int i = 0; i < len; i++) {
				SmbFile file = new SmbFile(paths.get(i).toString(), auth);
				if (file.isDirectory()) {
					SmbFile[] files = file.listFiles();
					ArrayList list = new ArrayList();
					if (files.length > 0) {
						for (int j = 0; j < files.length; j++) {
							list.add(new String(files[j].getPath()));
						}
						size += measureSize(list, auth);
					}
					size += folderWeight;
				} else {
					size += file.length();
				}
			}
			return size;
		} else {
			return 0;
		}
	}

	/**
	 * 显示正在执行文件复制、删除或创建的进度框
	 */
	private void showProgressDialog() {
		new Handler(Looper.getMainLooper()).post(new ShowLoadingDialog(this));
	}

	/**
	 * 目标目录存在相同名称的文件或文件夹时，询问替换或跳过
	 */
	static void showExistDialog(FileTransferTask task, String name, boolean isFolder) {
		// This runs on the main thread. Either button must clear waiting, or the worker keeps
		// polling, so back and outside taps do not dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
		if (isFolder) {
			builder.setTitle(R.string.folder_exist).setMessage(name);
		} else {
			builder.setTitle(R.string.file_exist).setMessage(name);
		}
		builder.setPositiveButton(R.string.replace, new ReplaceClickListener(task));
		builder.setNegativeButton(R.string.skip, new SkipClickListener(task));
		builder.setCancelable(false);
		builder.create().show();
	}

	private int copyFromRemote(Boolean isMove, ArrayList sources, String target) {
		int result = -1;
		try {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
			// totalSize must be set before downloading because updateProgress divides by it. If
			// measuring throws, -1 is returned and nothing is downloaded.
			this.totalSize = measureSize(sources, auth);
			result = downloadTree(isMove, sources, target);
		} catch (SmbException e) {
			FileActions.showSmbError(actions, this.activity, e);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns -3 if the local file is missing, -4 if the share lacks the file length plus a 10 MiB
	 * margin, -2 if the remote file exists, -1 on failure and 0 on success. The free-space check
	 * comes before the existence check.
	 */
	private int uploadFile(String lPath, String rPath) {
		File f = new File(lPath);
		if (!f.exists()) {
			return -3;
		}
		boolean b_success = true;
		InputStream in = null;
		SmbFileOutputStream out = null;
		try {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
			SmbFile remote = new SmbFile(rPath, auth);
			long size = f.length() + 10485760;
			if (remote.getDiskFreeSpace() < size) {
				// 磁盘剩余空间不足
				new Handler(Looper.getMainLooper())
						.post(new ShowNoMemoryToast(this));
				return -4;
			}
			if (remote.exists()) {
				return -2;
			}
			in = new FileInputStream(f);
			byte[] buffer = new byte[16 * 1024];
			int len = 0;
			out = new SmbFileOutputStream(remote);
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				doneSize += len;
				updateProgress();
			}
		} catch (SmbException e) {
			FileActions.showSmbError(actions, this.activity, e);
			e.printStackTrace();
			b_success = false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			b_success = false;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			b_success = false;
		} catch (IOException e) {
			e.printStackTrace();
			b_success = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int ret = -1;
		if (true == b_success) {
			ret = 0;
		}
		return ret;
	}

	private void updateProgress() { // 更新复制进度框进度
		// Pushes to the dialog only when the whole thousandths grow, so there are at most about
		// 1000 updates. Example: with a total of 1,000,000,000, 1,500,000 done gives 1 > 0 and
		// updates, then 1,900,000 gives 1 and is skipped. If totalSize is 0, the float division
		// gives NaN (cast to 0, no update) or Infinity (cast to Integer.MAX_VALUE).
		float calcProgress = (float) (doneSize) / totalSize;
		if ((int) (calcProgress * 1000) > (int) (progress * 1000)) {
			progress = calcProgress;
			// Without a dialog, progress is still tracked but not shown.
			if (dialog != null) {
				((CopyProgressDialog) dialog).setProgress(progress);
			}
		}
	}

	/**
	 * Same return rules as copyRemoteTree, except that a nested result other than 0 or -5 aborts
	 * with -1. A file that fails to download also aborts the whole tree, including the -2 and -4
	 * cases from downloadFile.
	 */
	private int downloadTree(Boolean isMove, ArrayList sources, String target) {
		int copies = 0;
		int len = sources.size();
		try {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
			for (int i = 0; i < len; i++) {
				SmbFile remote = new SmbFile(sources.get(i).toString(), auth);
				resetProgressDialog();
				File t = new File(target + "/" + remote.getName());
				if (t.exists()) {
					// 目标目录存在相同名称的文件或文件夹
					currentName = new String(sources.get(i).toString());
					currentIsFolder = remote.isDirectory();
					waiting = true;
					new Handler(Looper.getMainLooper()).post(new ShowExistDialog(this));
					try {
						while (waiting) {
							Thread.sleep(500); // sleep 0.5秒
						}
					} catch (Exception e) {
						// 被中断时按用户当前的选择继续处理
					} finally {
						// A skipped entry still adds its weight or length to doneSize so the bar
						// can reach the end.
						if (cancelled) {
							if (currentIsFolder) {
								doneSize += folderWeight;
							} else {
								doneSize += remote.length();
							}
							updateProgress();
							continue;
						} else {
							FileUtils.deletePath(t.getPath(), null);
						}
					}
				}
				// A folder is created and weighted even when empty, but only a non-empty folder
				// can add to copies.
				if (remote.isDirectory()) {
					t.mkdir();
					doneSize += folderWeight;
					updateProgress();
					SmbFile[] remotes = remote.listFiles();
					ArrayList paths = new ArrayList();
					if (remotes.length > 0) {
						for (int j = 0; j < remotes.length; j++) {
							paths.add(new String(remotes[j].getPath()));
						}
						int ret = downloadTree(isMove, paths, t.getPath());
						if (ret == 0) {
							copies++;
						} else if (-5 != ret) {
							return -1;
						}
					}
				} else {
					String destPath = target + "/" + remote.getName();
					int result = downloadFile(sources.get(i).toString(),
							destPath);
					if (result != 0) {
						return -1;
					}
					// The media library gets the same local path the file was just written to.
					FileActions.addToMediaLibrary(this.activity, target + "/" + remote.getName());
					copies++;
				}
				if (isMove) {
					remote.delete();
					processedPaths.add(new String(remote.getPath()));
				}
			}
		} catch (SmbException e) {
			FileActions.showSmbError(actions, this.activity, e);
			return -1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		}
		if (copies > 0) {
			return 0;
		}
		return -5;
	}

	private void resetProgressDialog() {
		if (dialog != null) {
			CopyProgressDialog.reset();
		}
	}

	/**
	 * Follows the downloadTree pattern in the other direction. Folder destinations get a trailing
	 * "/", and the recursive call's target already ends in "/", so child names are appended
	 * directly.
	 */
	private int uploadTree(final Boolean isMove, ArrayList sources,
			String target) {
		int copies = 0;
		int len = sources.size();
		try {
			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
			for (int i = 0; i < len; i++) {
				File src = new File(sources.get(i).toString());
				String fName = FileUtils.getFileName(sources.get(i).toString());
				resetProgressDialog();
				SmbFile dest;
				if (src.isDirectory()) {
					dest = new SmbFile(target + fName + "/", auth);
				} else {
					dest = new SmbFile(target + fName, auth);
				}
				// Local sources that no longer exist are skipped without counting or progress.
				if (src.exists()) {
					if (dest.exists()) {
						// 目标目录存在相同名称的目录，提示是否替换
						currentName = new String(src.getName());
						currentIsFolder = src.isDirectory();
						waiting = true;
						new Handler(Looper.getMainLooper()).post(new ShowExistDialog(this));
						try {
							while (waiting) {
								Thread.sleep(500); // sleep 0.5秒
							}
						} catch (Exception e) {
							// 被中断时按用户当前的选择继续处理
						} finally {
							if (cancelled) {
								if (currentIsFolder) {
									doneSize += folderWeight;
								} else {
									doneSize += src.length();
								}
								updateProgress();
								continue;
							} else {
								FileUtils.deleteRecursively(dest);
							}
						}
					}
					if (src.isDirectory()) {
						dest.mkdir();
						doneSize += folderWeight;
						updateProgress();
						File[] locals = src.listFiles();
						ArrayList paths = new ArrayList();
						if (locals != null && locals.length > 0) {
							for (int j = 0; j < locals.length; j++) {
								paths.add(new String(locals[j].getPath()));
							}
							int ret = uploadTree(isMove, paths, target + fName
									+ "/");
							if (ret == 0) {
								copies++;
							} else if (-5 != ret) {
								return -1;
							}
						}
					} else {
						String remote = target + fName;
						String local = sources.get(i).toString();
						int result = uploadFile(local, remote);
						if (result != 0) {
							return -1;
						}
						copies++;
					}
					// File.delete removes a folder only when it is empty, which holds here after
					// the nested move has deleted each child. The path is recorded whether or not
					// the delete succeeded.
					if (isMove) {
						src.delete();
						FileActions.removeFileFromMediaLibrary(this.activity,
								src.getPath());
						processedPaths.add(new String(src.getPath()));
					}
				}
			}
		} catch (SmbException e) {
			FileActions.showSmbError(actions, this.activity, e);
			e.printStackTrace();
			return -1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		}
		if (copies > 0) {
			return 0;
		}
		return -5;
	}

	/**
	 * 复制内部Flash文件
	 */
	private int copyLocalFiles(final Boolean isMove, final ArrayList sources,
			String target) {
		int ret = -5;
		// FileUtils.getTotalSize sets the progress denominator before any copying starts.
		this.totalSize = FileUtils.getTotalSize(sources);
		int copies = 0;
		int len = sources.size();
		for (int i = 0; i < len; i++) {
			String src = sources.get(i).toString();
			File f = new File(src);
			File t = new File(target + "/" + FileUtils.getFileName(src));
			// A move deletes each source after it is copied.
			// Results other than 1 are not counted, and the loop always goes through every source.
			int result = transferLocal(f, t, isMove, false, true, null, null);
			if (1 == result) {
				copies++;
			}
		}
		if (copies > 0) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Clears the flag the worker's 500 ms polling loop waits on. Both dialog listeners get a
	 * reference to this task.
	 */
	static void stopWaiting(FileTransferTask task) {
		task.waiting = false;
	}

	@Override
	public final void run() {
		// Thread.run with no Runnable does nothing, so this call has no effect on the transfer.
		super.run();
		if (sources != null && sources.size() > 0) {
			// The direction is decided from the first source alone, and every source is handled as
			// the same kind.
			sourceRemote = FileUtils.isSmbPath(sources.get(0).toString());
			targetRemote = FileUtils.isSmbPath(target);
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
				// A screen-dim wake lock keeps the screen on during long transfers; it is released
				// below once the branch returns.
				wakeLock = pm.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
				wakeLock.acquire(); // 保持屏幕亮
			}
			WifiAdmin.acquireWifiLock(this.activity);
			final Boolean isMove = this.isMove;
			final ArrayList sources = this.sources;
			final String target = this.target;
			if (sources != null && sources.size() != 0) {
				int ret;
				boolean remoteSrc = FileUtils.isSmbPath(sources.get(0).toString());
				boolean remoteTar = FileUtils.isSmbPath(target);
				if (remoteSrc && remoteTar) {
					new Handler(Looper.getMainLooper()).post(new ShowProgressDialog(this));
					ret = copyRemoteTree(isMove, sources, target);
				} else if (remoteSrc && !remoteTar) {
					showProgressDialog();
					ret = copyFromRemote(isMove, sources, target);
				} else if (!remoteSrc && remoteTar) {
					showProgressDialog();
					// The upload path sets totalSize here, while the download and local paths set
					// it inside their helpers.
					this.totalSize = FileUtils.getTotalSize(sources);
					ret = uploadTree(isMove, sources, target);
				} else {
					showProgressDialog();
					ret = copyLocalFiles(isMove, sources, target);
				}
				// A success toast appears only when at least one top-level item was copied (result
				// 0).
				if (ret == 0) {
					new Handler(Looper.getMainLooper()).post(new ShowSuccessToast(this));
				}
			}
			WifiAdmin.releaseWifiLock();
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
			// The refresh receives the removed source paths together with both sides' local or
			// remote kind.
			activity.refreshPanels(this.isMove, sourceRemote, targetRemote, processedPaths);
		}
		// Posted even when there were no sources, so any dialog shown is always dismissed.
		new Handler(Looper.getMainLooper()).post(new DismissDialogTask(this));
	}
}
