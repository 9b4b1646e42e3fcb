/*
 * Keeps a download segment's two piece counts in an 8-byte file: the total count, then the
 * available count, each a big-endian int. Callers set the counts and persist them with writeFile,
 * or load them with readFile. Each call opens the file afresh and closes it in a finally block.
 * Failures are logged and reported as false, never thrown.
 */
package com.fenrovel.connection.http.download.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * 索引文件
 */
public final class IndexFile extends File {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final long serialVersionUID = 1L;

	// ===========================================================
	// Fields
	// ===========================================================

	/** 日志对象 */
	private Logger log = LoggerFactory.getLogger(IndexFile.class);

	/** 总数量，总片段数量 */
	private int totalCount;

	/** 可用数量 */
	private int avaliableCount;

	/**
	 * Sibling path with ".tmp" appended. It is built on the first busy-file retry and reused by
	 * later retries so the current file can be moved out of the way.
	 */
	private File anotherFile;

	// ===========================================================
	// Constructors
	// ===========================================================

	public IndexFile(String pathname) {
		super(pathname);
	}

	public IndexFile(File parent, String child) {
		super(parent, child);
	}

	public IndexFile(String parent, String child) {
		super(parent, child);
	}

	public IndexFile(URI uri) {
		super(uri);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 读取文件.
	 * 
	 * @return 执行是否成功.
	 */
	public final boolean readFile() {
		boolean flag = true;
		RandomAccessFile raf = null;
		try {
			// A file shorter than eight bytes fails with an IOException and yields false;
			// totalCount may already have been replaced if four bytes were present.
			raf = new RandomAccessFile(this, "r");
			totalCount = raf.readInt();
			avaliableCount = raf.readInt();
			log.debug("[readFile()] [totalCount:{}] [avaliableCount:{}]",
					totalCount, avaliableCount);
		} catch (FileNotFoundException ex) {
			flag = false;
			log.error("[readFile()]", ex);
		} catch (IOException ex) {
			flag = false;
			log.error("[readFile()]", ex);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ex) {
					log.error(ex);
				}
			}
		}
		return flag;
	}

	public final boolean writeFile() {
		// Starts the busy-retry counter at zero.
		return writeFile(0);
	}

	/**
	 * 写入索引文件
	 * 
	 * @return 是否成功
	 */
	private boolean writeFile(int count) {
		boolean flag = true;
		RandomAccessFile raf = null;
		try {
			// "rws" makes each write reach the device with its metadata before returning; the two
			// ints overwrite bytes 0 to 7 and any longer content stays.
			raf = new RandomAccessFile(this, "rws");
			raf.writeInt(totalCount);
			raf.writeInt(avaliableCount);
			log.debug("[writeFile()] [totalCount:{}] [avaliableCount:{}]",
					totalCount, avaliableCount);
		} catch (FileNotFoundException ex) {
			flag = false;
			// 文件被占用时，移走旧文件后重试，最多10次
			if (ex.getMessage().contains("EBUSY") && count < 10) {
				if (anotherFile == null) {
					String path = getPath();
					anotherFile = new File(path + ".tmp");
				}
				// The current file is renamed to the .tmp path and that copy deleted, so the retry
				// opens a fresh file at the original path; the counts live in the fields, so
				// nothing is lost. Starting from 0, the chain makes at most 10 retries.
				this.renameTo(anotherFile);
				anotherFile.delete();
				count++;
				log.warn("[EBUSY count:{}]", count);
				flag = writeFile(count);
			} else if (count >= 10) {
				log.error("[writeFile()]", ex);
			} else {
				log.error("[writeFile()]", ex);
			}

		} catch (IOException ex) {
			flag = false;
			log.error("[writeFile()]", ex);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ex) {
					log.error("[writeFile()]", ex);
				}
			}
		}
		return flag;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final int getAvaliableCount() {
		return avaliableCount;
	}

	public final void setAvaliableCount(int avaliableCount) {
		this.avaliableCount = avaliableCount;
	}

}
