/*
 * Decides whether this process may update files: it first checks that the lock file can be opened
 * for writing, then takes an exclusive lock on it. The file, channel and lock from lockForUpdates
 * stay in fields until releaseLock closes them, and both methods synchronize on the instance. In
 * canUpdate, false means no write access, true means the lock is held, and an exception means
 * another holder has it.
 */
package com.ixrotia.bootstrap.loader.manager;

import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;
import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class LockManager {
	
	private FileChannel _lockChannel;
	private FileLock _lock;
	private File _lockFile;
	private RandomAccessFile randomAccessFile;
	
	public LockManager(File lockFile) {
		_lockFile = lockFile;
	}
	
	public boolean hasPermission() {
		// This local shadows the field, so the check never touches the file held for the lock.
		RandomAccessFile randomAccessFile = null;
		try {
			// Mode rw creates the file when it is absent, and FileNotFoundException means it
			// cannot be opened for writing.
			randomAccessFile = new RandomAccessFile(_lockFile, "rw");
		} catch (FileNotFoundException e) {
			return false;
		} finally {
			if(randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {}
			}
		}
		return true;
	}
	
	public boolean canUpdate() throws Exception {
		boolean has = hasPermission();
		if(has) {
			// When write access exists but no lock is obtained, the case is reported as an
			// exception rather than false.
			if(!lockForUpdates()){
				throw new IOException(LoaderResourcesHelper.msg.getMessage("error.io.running"));
			}
		}
		return has;
	}
	
	public synchronized boolean lockForUpdates() throws Exception {
		// Calling again while the lock is valid returns true without reopening the file.
		if ((_lock != null) && _lock.isValid())
			return true;
		try {
			randomAccessFile = new RandomAccessFile(_lockFile, "rw");
			_lockChannel = randomAccessFile.getChannel();
			// tryLock returns null without waiting when another process holds the lock. It throws
			// OverlappingFileLockException when this JVM already locks the file through another
			// channel.
			_lock = _lockChannel.tryLock();
		}catch(FileNotFoundException e){
			LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("lockmanager.block.file"), e);
			throw e;
		} catch (IOException e) {
			LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("lockmanager.block.file"), e);
			throw e;
		} catch (OverlappingFileLockException e) {
			LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("lockmanager.block.jvm"), e);
			throw e;
		} finally {
			// Without the lock, the file and channel are closed here, as releaseLock skips them.
			if (_lock == null)
				StreamUtils.close(randomAccessFile);
		}
		
		LogManagerHelper.log.info(LoaderResourcesHelper.msg.getMessage("lockmanager.block.message", _lock != null));
		return _lock != null;
	}

	public synchronized void releaseLock() {
		if (_lock != null) {
			LogManagerHelper.log.info(LoaderResourcesHelper.msg.getMessage("lockmanager.unblock.message"));
			// Each step has its own catch, so a failure to release the lock still lets the channel
			// and the file close.
			try {
				_lock.release();
			} catch (IOException e) {
				LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("lockmanager.unblock.file"), e);
			}
			try {
				_lockChannel.close();
			} catch (IOException e) {
				LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("lockmanager.unblock.channel"), e);
			}
			try {
				randomAccessFile.close();
			} catch (IOException e) {
				LogManagerHelper.log.warning(LoaderResourcesHelper.msg.getMessage("lockmanager.unblock.channel"), e);
			}
			// Clearing the fields lets a later lockForUpdates acquire the lock again.
			_lockChannel = null;
			_lock = null;
			randomAccessFile = null;
		}
	}
}
