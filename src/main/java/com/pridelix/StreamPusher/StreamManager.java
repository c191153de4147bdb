/*
 * Runs a live push pipeline as a singleton: most public methods turn a request into a numbered
 * event through postEvent, and the main subscriber set up in registerEventListeners handles each
 * event by calling a private *Internal method that builds or drives the video source, encoders,
 * audio capture, recording muxer or RTMP pusher. init must be called first, because it builds the
 * internal config and encode settings, registers every subscriber and posts event 0, which creates
 * the modules. The other subscribers pass error and state events on to the listeners held by
 * SPManager, keep pushState up to date, and rewire the RTMP pusher when a video or audio track is
 * dropped or comes back. pushVideoFrame, pushDataPacket, pushAudioFrame and pushRawAudio skip the
 * event queue and hand frames straight to the current processors.
 */
package com.pridelix.StreamPusher;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pridelix.StreamPusher.audio.AudioCapture;
import com.pridelix.StreamPusher.audio.AudioHwEncoder;
import com.pridelix.StreamPusher.audio.AudioSource;
import com.pridelix.StreamPusher.audio.AudioSwEncoder;
import com.pridelix.StreamPusher.audio.CustomAudioSource;
import com.pridelix.StreamPusher.audio.OpenSLRecorder;
import com.pridelix.StreamPusher.audio.filter.AudioFileParser;
import com.pridelix.StreamPusher.audio.filter.AudioFilterManager;
import com.pridelix.StreamPusher.audio.filter.AudioFormat;
import com.pridelix.StreamPusher.camera.CameraOrientation;
import com.pridelix.StreamPusher.eventbus.AuthErrorReporter;
import com.pridelix.StreamPusher.eventbus.ErrorCodeReporter;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.eventbus.Event;
import com.pridelix.StreamPusher.eventbus.EventBus2;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.eventbus.FrameStatReporter;
import com.pridelix.StreamPusher.eventbus.Subscriber;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.muxer.FFmpegMuxer;
import com.pridelix.StreamPusher.muxer.GIFMuxer;
import com.pridelix.StreamPusher.muxer.RecordManager;
import com.pridelix.StreamPusher.rtc.BluetoothHelper;
import com.pridelix.StreamPusher.rtc.Camera2;
import com.pridelix.StreamPusher.rtmp.RtmpPusher;
import com.pridelix.StreamPusher.sdk.OnErrorListener;
import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.sdk.SPVideoFilter;
import com.pridelix.StreamPusher.stat.ErrorEvent;
import com.pridelix.StreamPusher.stat.PushStateEvent;
import com.pridelix.StreamPusher.stat.StatEvent;
import com.pridelix.StreamPusher.stat.StatReporter;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.utils.FileUtil2;
import com.pridelix.StreamPusher.utils.ValidityChecker;
import com.pridelix.StreamPusher.video.CustomVideoSource;
import com.pridelix.StreamPusher.video.EncodeConfig;
import com.pridelix.StreamPusher.video.VideoHwEncoder;
import com.pridelix.StreamPusher.video.VideoSource;
import com.pridelix.StreamPusher.video.VideoSurfaceEncoder;
import com.pridelix.StreamPusher.video.VideoSwEncoder;
import com.pridelix.StreamPusher.video.YuvConvertor;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * \if ENGLISH
 * Support to send push data stream, with encoding
 * \endif
 * \if CHINESE
 * 该类负责推流管理，内含编码的功能。
 * \endif
 */
public class StreamManager {
	/**
	 * The one instance, created on the first call to getInstance.
	 */
	private static StreamManager instance = null;
	/**
	 * Application context, set by the first init call only. The authenticator, orientation lookup,
	 * temp-file cleanup and Bluetooth setup all read it, so it must not be null by the time event
	 * 0 runs.
	 */
	public static Context appContext = null;

	/**
	 * State shared by all subscribers and by the public getters. init resets it, the device-state
	 * subscriber writes isPushing from event 5000, and getPushState hands out a clone.
	 */
	private SPManager.PushState pushState = new SPManager.PushState();
	/**
	 * Held while encoders and sources are paired on the muxer or RTMP pusher, so that a track
	 * rewire in the state subscriber cannot interleave with createMuxer or prepareRtmpInternal.
	 */
	private final Object muxLock = new Object();
	/**
	 * Guards creation of mainEventListener and the check in postEvent, so no event is posted
	 * before the command subscriber exists.
	 */
	private final Object listenerLock = new Object();
	/**
	 * Internal copy of the configuration, built fresh by every init call. Most methods use it
	 * without a null check, so they require init to have run.
	 */
	private StreamConfig config = null;
	/**
	 * Encode settings for video (size, rotation, bitrate, frame rate, preview size). It is null
	 * when the configuration has no video, and several methods skip their work in that case.
	 */
	private EncodeConfig cameraSource = null;
	/**
	 * Audio capture settings (sample rate, channels, source type). It is null when the
	 * configuration has no audio.
	 */
	private AudioCapture audioCapture = null;
	private Muxer muxer;
	private RecordManager recordManager = null;

	/**
	 * Held while the video encoder is replaced and while frames or the NV21 scratch buffers are
	 * used, so that a frame hand-off never sees a half-released buffer set.
	 */
	private final Object videoLock = new Object();
	private Encoder videoEncoder = null;
	private Encoder audioEncoder = null;
	/**
	 * Either a camera-backed VideoSource or a CustomVideoSource fed by pushVideoFrame, as chosen
	 * in initVideoSourceInternal. Several watermark operations act only on the VideoSource kind.
	 */
	private FrameProcessor videoProcessor= null;
	/**
	 * Audio front end: AudioSource, CustomAudioSource or OpenSLRecorder. Each frame it produces
	 * goes through audioEffect before reaching the encoder.
	 */
	private FrameProcessor audioSource = null;
	/**
	 * Audio filter chain between audioSource and the audio encoder, holding mic volume, background
	 * mix, loop, reverb and mute. It exists only while audio capture is set up, so each setter
	 * checks it for null.
	 */
	private AudioFilterManager audioEffect = null;
	private BluetoothHelper bluetoothHelper = null;
	/**
	 * Main-looper handler, created lazily by the audio start methods. Bluetooth setup and release
	 * are posted to it.
	 */
	private Handler handler = null;
	/**
	 * Scratch buffers for converting NV21 to I420. The first NV21 frame allocates them from the
	 * current cameraSource size, and event 23 or a switch to a custom source drops them.
	 */
	private ByteBuffer inputBuffer = null;
	private ByteBuffer chromaBuffer = null;
	private ByteBuffer yPlane = null;
	private ByteBuffer uPlane = null;
	private ByteBuffer vPlane = null;

	/**
	 * Created once and reused for the lifetime of the singleton. prepareRtmpInternal stops it and
	 * rewires its sources on every event 0.
	 */
	private RtmpPusher rtmpPusher = new RtmpPusher();

	/**
	 * Created lazily from appId and authKey. It stays null while either value is empty, so each
	 * authentication attempt retries creating it.
	 */
	private ValidityChecker authenticator = null;
	/**
	 * Command subscriber. postEvent refuses every event until this exists.
	 */
	private Subscriber mainEventListener = null;
	private Subscriber errorEventListener = null;
    private Subscriber pushErrorListener = null;
	private Subscriber stateEventListener = null;
	private Subscriber deviceStateListener = null;

    static {
        // Without the native libraries (e.g. on the JVM) the Java parts still load; the native
        // calls then fail when they are made.
        try {
            System.loadLibrary("rtmp");
            System.loadLibrary("adapter");
        } catch (UnsatisfiedLinkError e) {
            ALog.e("Manager", "native libraries not loaded: " + e.getMessage());
        }
    }

	/**
	 * Private, so the only instance is the one built by getInstance.
	 */
	private StreamManager() {
	}

	/**
	 * Returns true when a muxer existed to stop. The reference is kept after stopping, and the
	 * next createMuxer stops it again before replacing it.
	 */
	private synchronized boolean stopRecordInternal() {
		boolean result = false;
		ALog.d("Manager", "stopRecordIndeed 1");
		if (null != muxer) {
			muxer.stop();
			result = true;
		} else {
			ALog.d("Manager", "stopRecordIndeed 2");
		}
		return result;
	}

	/**
	 * Event 3 comes down to calling release on the current video processor; without a processor it
	 * only logs.
	 */
	private void switchCameraInternal() {
		ALog.d("Manager", "switchCameraIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.release();
		}
		ALog.d("Manager", "switchCameraIndeed 2");
	}

	/**
	 * Event 6 comes down to calling destroy on the current video processor.
	 */
	private void flipCameraInternal() {
		ALog.d("Manager", "flipCameraIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.destroy();
		}
		ALog.d("Manager", "flipCameraIndeed 2");
	}

	/**
	 * Event 9: recomputes the video size first, which picks up a new device rotation unless a push
	 * is running, and then calls the processor's pause method.
	 */
	private void onResumeInternal() {
		ALog.d("Manager", "onResumeIndeed 1");
		if (null != videoProcessor) {
			updateVideoSize();
			videoProcessor.pause();
		}
		ALog.d("Manager", "onResumeIndeed 2");
	}

	/**
	 * Event 10 calls the processor's resume method; without a processor nothing happens.
	 */
	private void onPauseInternal() {
		ALog.d("Manager", "onPauseIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.resume();
		}
		ALog.d("Manager", "onPauseIndeed 2");
	}

	/**
	 * Event 16 acts only when the processor is a camera-backed VideoSource; for a custom source it
	 * only logs.
	 */
	private void hideWaterMarkTimeInternal() {
		ALog.d("Manager", "hideWaterMarkTimeIndeed 1");
		if (null != videoProcessor && VideoSource.class.isInstance(videoProcessor)) {
			videoProcessor .flush();
		}
		ALog.d("Manager", "hideWaterMarkTimeIndeed 2");
	}

	/**
	 * Event 18 acts only on a camera-backed VideoSource, and calls reset on it.
	 */
	private void hideWaterMarkLogoInternal() {
		ALog.d("Manager", "hideWaterMarkLogoIndeed 1");
		if (null != videoProcessor) {
			if (VideoSource.class.isInstance(videoProcessor)) {
				videoProcessor.reset();
			}
		}
		ALog.d("Manager", "hideWaterMarkLogoIndeed 2");
	}

	private void stopAudioMixInternal() {
		if (null != audioEffect) {
			audioEffect.stopPlayback();
		}
	}

	/**
	 * Synchronized on the instance, the same monitor as authenticate, startRecordInternal and
	 * stopRecordInternal. When credentials are missing it posts error 1101 and returns false. A
	 * check result of -1 returns false; 0 posts auth event 2001 and returns false; 1 and any other
	 * value return true. The main subscriber calls this before most events.
	 */
	private synchronized boolean authenticateInternal() {
		boolean result = false;
		if (authenticator == null) {
			authenticator = createAuthenticator(config);
		}
		if (authenticator == null) {
			ALog.e("Manager", "authenticate appId or authKey is empty, you must provider all of them.");
			ErrorCodeReporter.create(1101).setMessage("appId or authKey is empty").post();
		} else {
			switch (authenticator.check(true)) {
			case -1:
				ALog.e("Manager", "authenticate error, you don't have push stream permission!!!!");
				break;
			case 0:
				ALog.e("Manager", "authenticating now, you can do nothing !!!!");
				AuthErrorReporter.create(2001).setMessage(ValidityChecker.errorMessage(2001)).post();
				break;
			case 1:
				ALog.i("Manager", "authenticate has successed!!!!");
				result = true;
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Sizes follow the NV21/I420 layout of one full-size luma plane plus chroma at half the luma
	 * size. For 640x360 this gives 230400 bytes for the input and Y plane, 115200 for the chroma
	 * input and 57600 each for U and V. It needs cameraSource to be set and is called under
	 * videoLock.
	 */
	private void allocateBuffers() {
		inputBuffer = ByteBuffer.allocateDirect(cameraSource.width * cameraSource.height);
		chromaBuffer = ByteBuffer.allocateDirect(cameraSource.width * cameraSource.height / 2);
		yPlane = ByteBuffer.allocateDirect(cameraSource.width * cameraSource.height);
		uPlane = ByteBuffer.allocateDirect(cameraSource.width * cameraSource.height / 4);
		vPlane = ByteBuffer.allocateDirect(cameraSource.width * cameraSource.height / 4);
	}

	/**
	 * Clearing the references makes the next NV21 frame allocate new buffers at the size current
	 * at that time.
	 */
	private void releaseBuffers() {
		synchronized (videoLock) {
			inputBuffer = null;
			chromaBuffer = null;
			yPlane = null;
			uPlane = null;
			vPlane = null;
		}
	}

	/**
	 * Skipped while pushing, so the encoder size never changes during a stream. For a camera
	 * source it swaps width and height so the stored frame orientation matches the rotation. For
	 * example, 1280x720 at rotation 90 becomes 720x1280, and a second call with rotation 90 leaves
	 * it alone because width is then not greater than height and the rotation is not 0 or 180.
	 */
	private void updateVideoSize() {
		if (pushState.isPushing) {
			ALog.i("Manager", "tryToUpdateVideoWH igonred, due to current state is pushing.");
			return;
		}
		if (null != cameraSource) {
			if (config.cameraSource) {
				// Recomputed on every call from the current device orientation and the configured
				// camera id.
				cameraSource.rotation = CameraOrientation.computeOrientation(appContext, config.cameraId);
				int preVideoWidth = cameraSource.width;
				int preVideoHeight = cameraSource.height;
				if (cameraSource.width > cameraSource.height) {
					if (cameraSource.rotation == 90 || cameraSource.rotation == 270) {
						int temp = cameraSource.width;
						cameraSource.width = cameraSource.height;
						cameraSource.height = temp;
					}
				} else {
					if (cameraSource.rotation == 0 || cameraSource.rotation == 180) {
						int temp = cameraSource.width;
						cameraSource.width = cameraSource.height;
						cameraSource.height = temp;
					}
				}

				// Some MediaTek chips need the encoded size aligned to 32
				if (config.encoderMode == 2) {
					Map<String, String> cpuInfoMap = getCpuInfo();
					String hardWare = cpuInfoMap.get("Hardware");
					if (hardWare != null && (hardWare.contains("MT6797") || hardWare.contains("MT6795"))) {
						// (v + 31) & ~31 rounds up to a multiple of 32. Width is always aligned,
						// but height only when it is exactly 360 or 540: 360 becomes 384 and 540
						// becomes 544, while 720 is unchanged.
						cameraSource.width = (cameraSource.width + 31) & ~31;
						if (cameraSource.height == 360 || cameraSource.height == 540) {
							cameraSource.height = (cameraSource.height + 31) & ~31;
						}
					}
				}

				// Posts state 5308 only when the size actually changed, with a message such as
				// {"w":720,"h":1280}. The state subscriber passes 5308 on to the state listener.
				if (preVideoWidth != cameraSource.width || preVideoHeight != cameraSource.height) {
					String message = "{\"w\":" + cameraSource.width + ",\"h\":" + cameraSource.height
							+ "}";
					ErrorReporter.create(5308)
						.setMessage(message).post();
				}
			}

			// pushState mirrors the encode size for custom sources too, because this runs whenever
			// cameraSource exists.
			if (null != pushState) {
				pushState.videoHeight = cameraSource.height;
				pushState.videoWidth = cameraSource.width;
			}
		}
	}

	/**
	 * Lazily creates the singleton. The second null check inside the lock stops two threads that
	 * both saw null from each creating an instance.
	 */
	public static StreamManager getInstance() {
		if (instance == null) {
			synchronized (StreamManager.class) {
				if (instance == null) {
					instance = new StreamManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Needs both appId and authKey to be non-empty; otherwise it logs and returns null. It also
	 * passes the app id to the stat reporter, and reposts every status change as an
	 * AuthErrorReporter event, which pushErrorListener hands on to the error listener.
	 */
	private ValidityChecker createAuthenticator(StreamConfig config) {
		ValidityChecker authenticator = null;
		if (!TextUtils.isEmpty(config.appId) && !TextUtils.isEmpty(config.authKey)) {
			StatReporter.setAppId(config.appId);
			authenticator = new ValidityChecker(appContext, config.appId, config.authKey);
			authenticator.setStatusListener(new ValidityChecker.StatusListener() {
				@Override
				public void onStatusChanged(int statusCode, String errorMessage) {
					AuthErrorReporter.create(statusCode).setMessage(errorMessage).post();
				}
			});
		} else {
			ALog.e("Manager", "authenticate appId or authKey is empty, you must provider all of them.");
		}
		return authenticator;
	}

	/**
	 * Ignored while pushing or without video. The rate is clamped to 5..30, so 60 becomes 30 and 2
	 * becomes 5. It is written to both cameraSource and config, so fillConfig reports the clamped
	 * value.
	 */
	private void setFpsInternal(int fps, boolean varFramerate) {
		ALog.d("Manager", "setFpsIndeed 1");
		if (!pushState.isPushing && null != cameraSource) {
			if (fps < 5) {
				fps = 5;
			} else if (fps > 30) {
				fps = 30;
			}
			cameraSource.frameRate = config.fps = fps;
			cameraSource.varFramerate = config.varFramerate = varFramerate;
		}
		ALog.d("Manager", "setFpsIndeed 2");
	}

	/**
	 * Returns false before init has registered the main subscriber; after that it returns whatever
	 * the reporter's post returns. checkAuthorization is handed to FrameStatReporter.create as it
	 * stands.
	 */
	private boolean postEvent(int id, boolean checkAuthorization, Object data) {
		synchronized (listenerLock) {
			if (mainEventListener != null) {
				return FrameStatReporter.create(id, checkAuthorization).setData(data).post();	
			}
			return false;
		}
	}

	/**
	 * Reads /proc/cpuinfo line by line into a map of trimmed key and value pairs. A key that
	 * repeats, such as one per core, keeps its last value. On any error it logs and returns what
	 * it collected so far, which may be an empty map.
	 */
	public static Map<String, String> getCpuInfo(){
		Map<String, String> map= new HashMap<String, String>();
		try {
			Scanner localScanner = new Scanner(new File("/proc/cpuinfo"));
			while(localScanner.hasNextLine()) {
				// Splits on colon followed by a space: "processor\t: 0" gives key "processor" and
				// value "0". Lines without that separator are skipped, and a value that itself
				// contains it keeps only the part before the second separator.
				String[] pair = localScanner.nextLine().split(": ");
				if(pair.length > 1) {
					map.put(pair[0].trim(), pair[1].trim());
				}
			}
		} catch (Exception e) {
			ALog.e("Manager", "getCpuInfoMap error");
		}
		return map;
	}

	/**
	 * Hands the unpacked bundle values of event 15 to the processor's adjustColor. Unlike hiding,
	 * this is done for any processor kind.
	 */
	private void showWaterMarkTimeInternal(float xOffset, float yOffset, float fontSize, int color, float alpha) {
		ALog.d("Manager", "showWaterMarkTimeIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.adjustColor(xOffset, yOffset, fontSize, color, alpha);
		}
		ALog.d("Manager", "showWaterMarkTimeIndeed 2");
	}

	/**
	 * pushState.filter changes only when a processor exists to receive the filter.
	 */
	private void switchFilterInternal(SPManager.FilterType filter) {
		ALog.d("Manager", "switchFilterIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.setFilterType(filter);
			pushState.filter = filter;
		}
		ALog.d("Manager", "switchFilterIndeed 2");
	}

	private void setPreProcessHandlerInternal(SPManager.PreProcessHandler handler) {
		ALog.d("Manager", "setPreProcessHandlerIndeed 1");
		if (null != videoProcessor) {
			ALog.d("Manager", "setPreProcessHandlerIndeed 2");
			videoProcessor.setPreProcessHandler(handler);
		}
		ALog.d("Manager", "setPreProcessHandlerIndeed 3");
	}

	private void setFilterInternal(SPVideoFilter filter) {
		ALog.d("Manager", "setFilterIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.setFilter(filter);
		}
		ALog.d("Manager", "setFilterIndeed 2");
	}

	/**
	 * The logo is applied only to a camera-backed VideoSource; other processors ignore event 17.
	 */
	private void showWaterMarkLogoInternal(String path, float xOffset, float yOffset, float width, float height, float alpha) {
		ALog.d("Manager", "showWaterMarkLogoIndeed 1");
		if (null != videoProcessor) {
			if (VideoSource.class.isInstance(videoProcessor)) {
				videoProcessor.setParameterFloat(path, xOffset, yOffset, width, height, alpha);
			}
		}
		ALog.d("Manager", "showWaterMarkLogoIndeed 2");
	}

	/**
	 * Reports a stat entry of "path-level" before handing the values to the processor.
	 */
	private void setStyleFilterModelInternal(String path, int level) {
		ALog.d("Manager", "setStyleFilterModelIndeed 1, modelPath :" + path);
		if (null != videoProcessor) {
			StatReporter.report(new StatEvent(StatEvent.Type.FILTER, path+ "-" +level,
					StatEvent.Action.MODIFY));
			videoProcessor.setParameterInt(path, level);
		}
		ALog.d("Manager", "setStyleFilterModelIndeed 2");
	}

	private void setFilterListInternal(List<VideoFilterBase> filters) {
		ALog.d("Manager", "setFilterIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.setFilters(filters);
		}
		ALog.d("Manager", "setFilterIndeed 2");
	}

	private void setMicVolumeInternal(float volume) {
		if (null != audioEffect) {
			audioEffect.setMicVolume(volume);
		}
	}

	/**
	 * Ignored while pushing. Otherwise the URL is stored in config, the pusher and the stat
	 * reporter together, so all three agree.
	 */
	private void setUrlInternal(String url) {
		ALog.d("Manager", "setUrlIndeed 1");
		if (!pushState.isPushing) {
			config.rtmpUrl = url;
			rtmpPusher.setUrl(url);
			StatReporter.setRtmpUrl(url);
		}
		ALog.d("Manager", "setUrlIndeed 2");
	}

	/**
	 * Event 8. Returns false and changes nothing while pushing. Otherwise it applies URL, bitrate
	 * and frame rate through their own setters, copies the record limits into config and into an
	 * existing recordManager, and passes the new frame rate to a live camera source.
	 */
	private boolean applyConfigInternal(SPConfig config) {
		boolean result = false;
		if (!pushState.isPushing) {
			setUrlInternal(config.getRtmpUrl());
			StatReporter.setRtmpUrl(config.getRtmpUrl());
			setVideoBitrateInternal(config.getVideoBitrate());
			setFpsInternal(config.getFps(), config.isVarFramerate());
			this.config.enableMirror = config.isAutoBitrate();
			if(cameraSource != null){
				cameraSource.autoBitrate = config.isAutoBitrate();
			}
			this.config.maxRecordFileSize = config.getMaxRecordFileSize();
			this.config.maxRecordDuration = config.getMaxRecordDuration();
			this.config.gifMaxRecordDuration = config.getGIFMaxRecordDuration();
			this.config.recordVideoType = config.getRecordVideoType();
			if (recordManager != null) {
				recordManager.setMaxFileSize(config.getMaxRecordFileSize());
				recordManager.setMaxRecordDuration(config.getMaxRecordDuration());
				recordManager.setGifMaxRecordDuration(config.getGIFMaxRecordDuration());
				recordManager.setRecordVideoType(config.getRecordVideoType());
			}
			// Pushes the clamped frame rate set by setFpsInternal to the running camera, so it
			// takes effect without rebuilding the source.
			if (null != videoProcessor && VideoSource.class.isInstance(videoProcessor)) {
				((VideoSource)videoProcessor).setCameraOption(cameraSource.frameRate, cameraSource.varFramerate);
			}
			// New proxy settings are applied only when the internal config already holds a proxy
			// object, and they go in through that object's clone method.
			if (this.config.socks5Proxy != null) {
				this.config.socks5Proxy.clone(config.getSocks5Proxy());
			}
			this.config.softEncodeStrategy = config.getSoftEncodeStrategy();
			result = true;
		}
		return result;
	}

	private void setAudioMixVolumeInternal(float volume) {
		if (null != audioEffect) {
			audioEffect.setBgmVolume(volume);
		}
	}

	private void setAudioMixFileInternal(String filePath) {
		if (null != audioEffect) {
			audioEffect.startFileInput(filePath);
		}
	}

	/**
	 * Stops any previous muxer and creates recordManager if needed. The output file is named from
	 * the record directory plus the current time in the manager's date format. Under muxLock it
	 * attaches the video and audio encoder pairs only for tracks pushState still has, and passes
	 * explicit nulls otherwise.
	 */
	private void createMuxer(int index) {
		if (null != muxer) {
			muxer.stop();
		}
		if (recordManager == null) {
			recordManager = new RecordManager(config);
		}
		String curTime = recordManager.getDateFormat().format(new Date());
		String basePath = recordManager.getRecordDir() + File.separator + curTime;
		// index is the ordinal sent by startRecord; a value outside the enum range makes
		// values()[index] throw ArrayIndexOutOfBoundsException.
		switch (SPManager.OutputFormat.values()[index]) {
		case MUXER_OUTPUT_MPEG_4:
			muxer = new FFmpegMuxer(basePath + ".mp4");
			recordManager.setFileExtension("mp4");
			break;
		case MUXER_OUTPUT_FLV:
			muxer = new FFmpegMuxer(basePath + ".flv");			
			recordManager.setFileExtension("flv");
			break;
		case MUXER_OUTPUT_GIF:
			muxer = new GIFMuxer(basePath);
			recordManager.setFileExtension(".gif");
			break;
		default:
			break;
		}

		synchronized (muxLock) {
			if (pushState.hasVideo) {
				muxer.setProcessor(videoProcessor);
				muxer.setVideoEncoderAndSource(videoEncoder, cameraSource);
			} else {
				muxer.setProcessor((FrameProcessor)null);
				muxer.setVideoEncoderAndSource((Encoder)null, (EncodeConfig)null);
			}

			if (pushState.hasAudio) {
				muxer.setAudioEncoderAndSource(audioEncoder, audioCapture);
			} else {
				muxer.setAudioEncoderAndSource((Encoder)null, (AudioCapture)null);
			}
		}
		muxer.setOutput(recordManager);
	}

	/**
	 * Returns true when a muxer exists after createMuxer and has been started.
	 */
	private synchronized boolean startRecordInternal(int index) {
		boolean result = false;
		ALog.d("Manager", "startRecordIndeed 1");
		createMuxer(index);
		if (null != muxer) {
			muxer.start();
			result = true;
		} else {
			ALog.d("Manager", "startRecordIndeed 2");
		}
		return result;
	}

	/**
	 * The 0 or 1 from flashCamera is passed to the processor's setRotation as it stands.
	 */
	private void flashCameraInternal(int state) {
		ALog.d("Manager", "flashCameraIndeed 1");
		if (null != videoProcessor) {
			videoProcessor.setRotation(state);
		}
		ALog.d("Manager", "flashCameraIndeed 2");
	}

	/**
	 * State 1 means mute. The method acts only when the requested state differs from
	 * pushState.isMute, then flips the flag and zeroes the filter output. For example, with isMute
	 * false, state 1 sets isMute true and setZeroOutput(true), and a repeat of state 1 does
	 * nothing. Without a filter chain the flag stays as it was.
	 */
	private void muteMicInternal(int state) {
		boolean enable = (state == 1);
		ALog.d("Manager", "muteMic : " + enable);
		if (pushState.isMute != enable) {
			if (null != audioEffect) {
				pushState.isMute = pushState.isMute ? false : true;
				audioEffect.setZeroOutput(pushState.isMute);
			}
			ALog.d("Manager", "set muteMic " + pushState.isMute);
		}
	}

	/**
	 * Only mode 1 sets the manual focus flag; any mode is passed as it stands to the processor's
	 * setQuality.
	 */
	private void setFocusModeInternal(int mode) {
		config.cameraManualFocusMode = (mode == 1);
		if(videoProcessor!=null){
			videoProcessor.setQuality(mode);
		}
	}

	/**
	 * Ignored while pushing or without video. When config.enableMirror is set, the bitrate is
	 * clamped to the min..max range of the configured resolution; other resolutions keep the
	 * requested value. For example, a request below the 720P minimum becomes that minimum. It
	 * posts state 5310 with the final value, which the state subscriber passes on.
	 */
	private void setVideoBitrateInternal(int videoBitrate) {

		ALog.d("Manager", "setVideoBitrateIndeed 1");
		if (!pushState.isPushing && null != cameraSource) {
			if (config.enableMirror) {
				switch (config.videoResolution) {
					case VIDEO_RESOLUTION_360P:
						if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_360P
								.getMinBitrate()) {
							videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMinBitrate();
						} else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_360P
								.getMaxBitrate()) {
							videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMaxBitrate();
						}
						break;
					case VIDEO_RESOLUTION_480P:
						if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_480P
								.getMinBitrate()) {
							videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMinBitrate();
						} else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_480P
								.getMaxBitrate()) {
							videoBitrate =SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMaxBitrate();
						}
						break;
					case VIDEO_RESOLUTION_540P:
						if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_540P
								.getMinBitrate()) {
							videoBitrate =SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMinBitrate();
						} else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_540P
								.getMaxBitrate()) {
							videoBitrate =SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMaxBitrate();
						}
						break;
					case VIDEO_RESOLUTION_720P:
						if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_720P
								.getMinBitrate()) {
							videoBitrate =SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMinBitrate();
						} else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_720P
								.getMaxBitrate()) {
							videoBitrate =SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMaxBitrate();
						}
						break;
					default:
						break;
				}
			}
			cameraSource.bitrate = config.videoBitrate = videoBitrate;
			ErrorReporter.create(5310)
				.setMessage(String.valueOf(videoBitrate)).post();
		}
		ALog.d("Manager", "setVideoBitrateIndeed 2");
	}

	/**
	 * Only state 1 turns looping on; any other value turns it off.
	 */
	private void switchAudioLoopInternal(int state) {
		if (null != audioEffect) {
			ALog.d("Manager", "switchAudioLoopIndeed 1 , state : " + state);
			audioEffect.setLoopEnabled(state == 1);
			ALog.d("Manager", "switchAudioLoopIndeed 2");
		}
	}

	/**
	 * The level is passed to the filter chain as it stands.
	 */
	private void switchAudioReverbInternal(int state) {
		if (null != audioEffect) {
			ALog.d("Manager", "switchAudioReverbIndeed 1 , level : " + state);
			audioEffect.setReverbLevel(state);
			ALog.d("Manager", "switchAudioLoopIndeed 2");
		}
	}

	/**
	 * Stops the pusher before rewiring it, so a re-init never changes sources under a running
	 * stream. The URL goes through processRtmpUrl only when chat permission is set. Under muxLock
	 * each track gets its encoder and source only if pushState still has it.
	 */
	private void prepareRtmpInternal() {
		if (rtmpPusher != null) {
			rtmpPusher.stop();
		}

		if (config.hasChatPermission) {
			config.rtmpUrl = processRtmpUrl(config.rtmpUrl);
		}
		StatReporter.setRtmpUrl(config.rtmpUrl);
		rtmpPusher.prepareCallback().setUrl(config.rtmpUrl);
		synchronized (muxLock) {
			if (pushState.hasVideo) {
				rtmpPusher.setVideoSource(videoEncoder, cameraSource);
			} else {
				rtmpPusher.setVideoSource((Encoder) null, (EncodeConfig) null);
			}

			if (pushState.hasAudio) {
				rtmpPusher.setAudioSource(audioEncoder, audioCapture);
			} else {
				rtmpPusher.setAudioSource((Encoder) null, (AudioCapture) null);
			}
		}
	}

	/**
	 * Each of the five subscribers is created and registered only while its field is null, so
	 * calling init again reuses the ones already registered. Each one is tagged with the simple
	 * name of one reporter class.
	 */
	private void registerEventListeners() {
		if (mainEventListener == null) {
			synchronized (listenerLock) {
				if (mainEventListener == null) {
					mainEventListener = new Subscriber() {
						@Override
						public void onEvent(Event e) {
							ALog.d("Manager", "event id = " + e.code + ", " + Thread.currentThread());
							// reportEvent runs for every event before the authentication gate, so
							// events that are later refused are counted too.
							FrameStatReporter.reportEvent(e.code);
							// init, resume, pause and release run without authentication
							if (e.code == 0 || e.code == 9
									|| e.code == 10 || e.code == 23 ||
									authenticateInternal()) {
								switch (e.code) {
								// Order matters here. The video source must exist before the video
								// encoder, which takes it as its processor. Both encoders must
								// exist before prepareRtmpInternal binds them to the pusher. Audio
								// capture starts last, and only for the two named source modes.
								case 0: // init modules
									cleanTempFilesInternal();
									initVideoSourceInternal();
									createVideoEncoderInternal();
									createAudioEncoderInternal();
									prepareRtmpInternal();
									if (config.audioSourceMode == SPManager.AudioSourceMode.AUDIORECORD_MODE) {
										startAudioRecordInternal();
									} else if (config.audioSourceMode == SPManager.AudioSourceMode.OPENSLES_MODE) {
										startOpenSlesInternal();
									}
									break;
								case 1: // start push stream
									startPushStreamInternal();
									// The push-state stat is reported after
									// startPushStreamInternal, including when it refused an empty
									// URL.
									StatReporter.report(new PushStateEvent(pushState, cameraSource));
									break;
								case 2: // stop push stream
									stopPushStreamInternal();
									StatReporter.report(new ErrorEvent("user stop push stream !"));
									break;
								case 3: // switch camera
									switchCameraInternal();
									StatReporter.report(new StatEvent(
											StatEvent.Type.CAMERA,
											String.valueOf(Camera2.getCameraIndex()),
											StatEvent.Action.MODIFY));
									break;
								case 4: // flash
									flashCameraInternal((Integer) e.data);
									break;
								case 5: // mute mic
									muteMicInternal((Integer) e.data);
									break;
								case 6: // flip camera
									flipCameraInternal();
									break;
								case 7: // switch filter
									SPManager.FilterType filterType = (SPManager.FilterType) e.data;
									switchFilterInternal(filterType);
									StatReporter.report(new StatEvent(
											StatEvent.Type.BEAUTY,
											filterType.getAlias() + "-" + filterType.getLevel(),
											StatEvent.Action.MODIFY));
									break;
								case 8: // apply config
									// This local shadows the config field for the rest of the
									// switch block, so any later case that needs the field must
									// write this.config.
									SPConfig config = (SPConfig) e.data;
									applyConfigInternal(config);
									break;
								case 9: // resume
									onResumeInternal();
									break;
								case 10: // pause
									onPauseInternal();
									break;
								case 11: // focus mode
									int mode = (Integer) e.data;
									setFocusModeInternal(mode);
									break;
								case 12: // audio loop
									switchAudioLoopInternal((Integer) e.data);
									break;
								case 13: // start record
									// The data is the OutputFormat ordinal boxed by startRecord.
									startRecordInternal((Integer) e.data);
									StatReporter.report(new StatEvent(
											StatEvent.Type.RECORD, "1", 
											StatEvent.Action.OPEN));
									break;
								case 14: // stop record
									stopRecordInternal();
									StatReporter.report(new StatEvent(
											StatEvent.Type.RECORD, "0", 
											StatEvent.Action.CLOSE));
									break;
								case 15: // show time watermark
									// These keys must match the ones written by showWaterMarkTime;
									// a missing key reads as zero.
									Bundle show_time_params = (Bundle) e.data;
									float xoffset = show_time_params.getFloat("xoffset");
									float yoffset = show_time_params.getFloat("yoffset");
									float fontsize = show_time_params.getFloat("size");
									int color = show_time_params.getInt("color");
									float alpha = show_time_params.getFloat("alpha");
									showWaterMarkTimeInternal(xoffset, yoffset, fontsize, color, alpha);
									StatReporter.report(new StatEvent(
											StatEvent.Type.WATER, "1", 
											StatEvent.Action.OPEN));
									break;
								case 16: // hide time watermark
									hideWaterMarkTimeInternal();
									StatReporter.report(new StatEvent(
											StatEvent.Type.WATER, "0", 
											StatEvent.Action.CLOSE));
									break;
								case 17: // show logo watermark
									// These keys, including the spelling "diaplaywidth", must
									// match the ones written by showWaterMarkLogo.
									Bundle water_logo_params = (Bundle) e.data;
									String path = water_logo_params.getString("path");
									xoffset = water_logo_params.getFloat("xoffset");
									yoffset = water_logo_params.getFloat("yoffset");
									float width = water_logo_params.getFloat("diaplaywidth");
									float height = water_logo_params.getFloat("displayheight");
									alpha = water_logo_params.getFloat("alpha");
									showWaterMarkLogoInternal(path, xoffset, yoffset, width, height, alpha);
									StatReporter.report(new StatEvent(
											StatEvent.Type.WATER, "1", 
											StatEvent.Action.OPEN));
									break;
								case 18: // hide logo watermark
									hideWaterMarkLogoInternal();
									StatReporter.report(new StatEvent(
											StatEvent.Type.WATER, "0", 
											StatEvent.Action.CLOSE));
									break;
								case 19: // audio reverb
									switchAudioReverbInternal((Integer) e.data);
									StatReporter.report(new StatEvent(
											StatEvent.Type.AUEFF, 
											String.valueOf(e.data),
											StatEvent.Action.MODIFY));
									break;
								case 20: // audio mix file
									String audiomixpath = (String) e.data;
									setAudioMixFileInternal(audiomixpath);
									break;
								case 21: // stop audio mix
									stopAudioMixInternal();
									StatReporter.report(new StatEvent(
											StatEvent.Type.AUMIX, 
											AudioFileParser.getFileName(),
											StatEvent.Action.CLOSE));
									break;
								case 22: // mic volume
									float volume = (Float) e.data;
									setMicVolumeInternal(volume);
									break;
								// Event 23 stops audio capture and drops the NV21 buffers, but
								// leaves the encoders, pusher and video source as they are.
								case 23: // release resources
									stopAudioCaptureInternal();
									if (null != inputBuffer) {
										releaseBuffers();
									}
									break;
								case 24: // video filter
									SPVideoFilter filter = (SPVideoFilter) e.data;
									setFilterInternal(filter);
									break;
								case 25: // video filter list
									List<VideoFilterBase> videoFilterBases;
									videoFilterBases = (List<VideoFilterBase>) e.data;
									setFilterListInternal(videoFilterBases);
									break;
								case 26: // audio mix volume
									float mixVolume = (Float) e.data;
									setAudioMixVolumeInternal(mixVolume);
									break;
								case 27: // preprocess handler
									SPManager.PreProcessHandler handler = (SPManager.PreProcessHandler) e.data;
									setPreProcessHandlerInternal(handler);
									break;
								case 28: // style filter model
									Bundle bundle = (Bundle) e.data;
									String modePath = bundle.getString("path");
									int progress = bundle.getInt("level");
									setStyleFilterModelInternal(modePath,progress);
									break;
								// Event 5007 recomputes the video size outside a push, for example
								// after a rotation.
								case 5007: // update video size
									updateVideoSize();
									break;
								default:
									break;
								}
							}
						}
					};
					mainEventListener.setTag(FrameStatReporter.class.getSimpleName()).setMode(Subscriber.ThreadMode.SINGLE);
					EventBus2.getInstance().register(mainEventListener);
				}
			}
		}
		// Reads SPManager's error listener on each event, so a listener set after init still
		// receives errors.
		if (errorEventListener == null) {
			errorEventListener = new Subscriber() {
				@Override
				public void onEvent(Event e) {
					OnErrorListener errorListener = SPManager.getOnErrorListener();
					if (errorListener != null) {
						errorListener.onError(e.code, e.message);
					}
				}
			};
			errorEventListener.setTag(ErrorCodeReporter.class.getSimpleName());
			EventBus2.getInstance().register(errorEventListener);
		}
		if (pushErrorListener == null) {
			// Auth events arrive here from createAuthenticator's status listener,
			// authenticateInternal and authenticate. Every code, listed or not, is passed to the
			// error listener with its own code and message.
			pushErrorListener = new Subscriber() {
				@Override
				public void onEvent(Event event) {
					OnErrorListener errorListener  = SPManager.getOnErrorListener();
					switch (event.code) {
					case 2001:
						if (null != errorListener) {
							errorListener.onError(2001, event.message);
						}
						break;
					case 2105:
						if (null != errorListener) {
							errorListener.onError(2105, event.message);
						}
						break;
					default:
						if (null != errorListener) {
		    				errorListener.onError(event.code, event.message);
		    			}
		    			break;
					}
				}
			};
			pushErrorListener.setTag(AuthErrorReporter.class.getSimpleName());
			EventBus2.getInstance().register(pushErrorListener);
		}
		if (stateEventListener == null) {
			// Handles ErrorReporter events. Some codes change the pipeline (stop the push, drop or
			// restore a track, re-ready the encoder), while the others are passed on to the state
			// listener or, by default, the error listener.
			stateEventListener = new Subscriber() {
				@Override
				public void onEvent(Event e) {
					SPManager.OnStateListener stateListener = SPManager.getOnStateListener();
					OnErrorListener errorListener = SPManager.getOnErrorListener();
					switch (e.code) {
					// Event 3305 stops the push before telling the error listener.
					case 3305:
						stopPushStreamInternal();
						if (null != errorListener) {
							errorListener.onError(e.code, e.message);
						}
						break;
					// Data 0 detaches the video source and clears the pusher's audioEnabled flag;
					// data 1 detaches the audio source. Each path first checks a pusher flag and,
					// if it is already false, breaks out of the switch, which also skips the error
					// callback. The pusher is restarted only while pushing.
					case 3341:
					case 3342:
					case 3371:
						synchronized (muxLock) {
							if (e.data != null && (Integer)e.data == 0) {
								if (!rtmpPusher.getAudioEnabled()) {
									break;
								}
								if (pushState.isPushing) {
									rtmpPusher.stop();
									rtmpPusher.setVideoSource((Encoder)null, (EncodeConfig)null);
									rtmpPusher.audioEnabled = false;
									rtmpPusher.start();
								} else {
									rtmpPusher.setVideoSource((Encoder)null, (EncodeConfig)null);
									rtmpPusher.audioEnabled = false;
								}
								pushState.hasVideo = false;
								ALog.d("Manager", "CAMERA_OPEN_ERROR: mPushState.hasVideo = false !");
							} else if (e.data != null && (Integer)e.data == 1) {
								if (!rtmpPusher.getVideoEnabled()) {
									break;
								}
								if (pushState.isPushing) {
									rtmpPusher.stop();
									rtmpPusher.setAudioSource((Encoder)null, (AudioCapture)null);
									rtmpPusher.start();
								} else {
									rtmpPusher.setAudioSource((Encoder)null, (AudioCapture)null);
								}
								pushState.hasAudio = false;
								ALog.d("Manager", "MIC_OPEN_ERROR: mPushState.hasAudio = false !");
							}
						}
						if(errorListener != null) {
							errorListener.onError(e.code, e.message);
						}
						break;
					// Resets the encode state and reattaches the current processor to the video
					// encoder, then calls isReady.
					case 3343:
						cameraSource.encodeState = 0;
						if(videoEncoder!=null){
							videoEncoder.setProcessor(videoProcessor).isReady();
						}
						break;
					case 3346:
						if (null != errorListener) {
							errorListener.onError(e.code, e.message);
						}
						break;
					case 3347:
						if (null != errorListener) {
							errorListener.onError(e.code, e.message);
						}
						break;
					case 5301:
						if(null != stateListener){
							stateListener.onState(5301, String.valueOf(e.message));
						}
						break;
					case 5302:
						if(null != stateListener){
							stateListener.onState(5302, e.message);
						}
						break;
					case 5304:
						StatReporter.reportConnected(e.message);
						if(null != stateListener){
							stateListener.onState(5304, e.message);
						}
						break;
					case 5305:
						StatReporter.reportDisconnected(e.message);
						if(null != stateListener){
							stateListener.onState(5305, e.message);
						}
						break;
					// Only when the configuration has video. If the pusher's audioEnabled flag is
					// false, it reattaches the video source and sets the flag, restarting the
					// pusher while pushing. It then copies the camera preview size into pushState,
					// swapped for rotation 90 or 270: a 1280x720 preview at 90 is stored as 720
					// wide and 1280 high.
					case 5306:
						if(config.hasVideo){
							synchronized (muxLock) {
								if(!rtmpPusher.getAudioEnabled()) {
									if(pushState.isPushing) {
										rtmpPusher.stop();
										rtmpPusher.setVideoSource(videoEncoder, cameraSource);
										rtmpPusher.audioEnabled = true;
										rtmpPusher.start();
									} else {
										rtmpPusher.setVideoSource(videoEncoder, cameraSource);
										rtmpPusher.audioEnabled = true;
									}
									pushState.hasVideo = true;
									ALog.d("Manager", "CAMERA_OPEN_SUCCESS: mPushState.hasVideo = true !");
								}
								if (cameraSource.rotation == 90 || cameraSource.rotation == 270) {
									pushState.previewWidth = cameraSource.previewHeight;
									pushState.previewHeight = cameraSource.previewWidth;
								} else {
									pushState.previewHeight = cameraSource.previewHeight;
									pushState.previewWidth = cameraSource.previewWidth;
								}
							}
						}
						break;
					case 5308:
						if (null != stateListener) {
							stateListener.onState(5308, String.valueOf(e.message));
						}
						break;
					case 5309:
						if (null != stateListener) {
							stateListener.onState(5309, String.valueOf(e.data));
						}
						break;
					case 5310:
						if (null != stateListener) {
							stateListener.onState(5310, e.message);
						}
						break;
					// Any code not listed above goes to the error listener.
					default:
						if (errorListener != null) {
	    					errorListener.onError(e.code, e.message);
	    				}
						break;
					}
				}
			};
			stateEventListener.setTag(ErrorReporter.class.getSimpleName());
			EventBus2.getInstance().register(stateEventListener);
		}
		// Handles EventReporter events. The listed codes go to the state listener, 5000..5006 copy
		// their data into pushState fields, and 5306 also sets the preview mirror when the data is
		// 1.
		if (deviceStateListener == null) {
			deviceStateListener = new Subscriber() {
				@Override
				public void onEvent(Event e) {
					SPManager.OnStateListener statelistener= SPManager.getOnStateListener();
					switch (e.code) {
					case 1002:
					case 1003:
					case 1110:
					case 1111:
					case 1112:
					case 1114:
					case 1502:
						if(null != statelistener){
							statelistener.onState(e.code, e.message);
						}
						break;
					case 5000:
						// Writes isPushing from the 5000 events that startPushStreamInternal and
						// stopPushStreamInternal post with true and false.
						pushState.isPushing = (Boolean)e.data; break;
					case 5001:
						pushState.isMute = (Boolean)e.data; break;
					case 5002:
						pushState.isFlashing = (Boolean)e.data; break;
					case 5003:
						pushState.filter = (SPManager.FilterType) e.data; break;
					case 5004:
						pushState.isSupportFlash = (Boolean) e.data; break;
					case 5005:
						pushState.audioLoopActive = (Boolean) e.data; break;
					case 5006:
						pushState.audioReverbLevel = (Integer) e.data; break;
					case 5306:
						if (config.surfaceView != null) {
							config.surfaceView.setMirror(((Integer)e.data == 1), false);
						}
						if (null != statelistener) {
							statelistener.onState(5306, String.valueOf(e.data));
						}
						break;
					default:
						break;
					}
				}
			};
			deviceStateListener.setTag(EventReporter.class.getSimpleName()).setMode(Subscriber.ThreadMode.POSTING);
			EventBus2.getInstance().register(deviceStateListener);
		}
	}

	/**
	 * Deletes, on a background thread, files in the Recorder folder whose last dot-separated
	 * suffix is "tmp". For example, "a.mp4.tmp" is removed, while "tmp" (no dot) and "a.tmp.mp4"
	 * are kept.
	 */
	private void cleanTempFilesInternal() {
		ALog.i("Manager", "checkDisk ...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = FileUtil2.getLogBaseDir(appContext);
				if (null != dir) {
					File destDir = new File(dir, "Recorder");
					if (destDir.exists()) {
						File files[] = destDir.listFiles();
						int size = files.length;
						for (int i = 0; i < size; i++) {
							String elements[] = files[i].getName().split("\\.");
							if (elements.length > 1 && elements[elements.length - 1].equals("tmp")) {
								files[i].delete();
							}
						}
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Calls initialize on the old processor before replacing it. A custom source is used when
	 * config.cameraSource is false, and the NV21 buffers are then dropped because the frame size
	 * may differ. A camera source is bound to the configured surface view. Without video settings
	 * the processor becomes null.
	 */
	private void initVideoSourceInternal() {
		ALog.i("Manager", "initVideoSource " + config.cameraSource);
		if (videoProcessor != null) {
			videoProcessor.initialize();
		}
		if (!config.cameraSource) {
			if (null != cameraSource) {
				videoProcessor = new CustomVideoSource(cameraSource);
			} else {
				videoProcessor = null;
			}
			if (null != inputBuffer) {
				releaseBuffers();
			}
		} else {
			if (null != cameraSource) {
				ALog.i("Manager", "initVideoSource 2 ...");
				videoProcessor = new VideoSource(cameraSource);
				videoProcessor.setSurfaceView(config.surfaceView);
			} else {
				videoProcessor = null;
			}
		}
	}

	/**
	 * Stops the old encoder first. Mode 1 picks the software encoder. Modes 0 and 2 pick the
	 * surface encoder on API 18 and up and the buffer hardware encoder on API 16 and 17. Any other
	 * mode leaves no encoder and posts error 1101. Without video the method returns early, with no
	 * error.
	 */
	private void createVideoEncoderInternal() {
		if (null != videoEncoder) {
			videoEncoder.stop();
		}
		synchronized (videoLock) {
			if (!config.hasVideo) {
				videoEncoder = null;
				return;
			}
			if (config.encoderMode != 0 && config.encoderMode != 2) {
				if (config.encoderMode == 1) {
					videoEncoder = new VideoSwEncoder(cameraSource);
				} else {
					videoEncoder = null;
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// The surface view is handed to the encoder only when the encode settings ask for
				// surface input.
				videoEncoder = new VideoSurfaceEncoder(cameraSource,
						cameraSource.useSurface ? config.surfaceView : null);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				videoEncoder = new VideoHwEncoder(cameraSource);
			}
		}

		if (videoEncoder != null) {
			// The processor must be attached before isReady, so the encoder is prepared against
			// the current source.
			videoEncoder.setProcessor(videoProcessor).isReady();
		} else {
			ALog.e("Manager","encoderMode =" + config.encoderMode + " error mode!");
			ErrorCodeReporter.create(1101).setMessage("encoderMode =" + config.encoderMode + " error mode!").post();
		}
	}

	/**
	 * Uses the same mode mapping as the video encoder, with the hardware encoder on API 16 and up.
	 * When no encoder results while audio is configured, it posts error 1101.
	 */
	private void createAudioEncoderInternal() {
		if (null != audioEncoder) {
			audioEncoder.stop();
		}
		if (!config.hasAudio) {
			audioEncoder = null;
		} else {
			if (config.encoderMode != 0 && config.encoderMode != 2) {
				if (config.encoderMode == 1) {
					audioEncoder = new AudioSwEncoder(audioCapture);
				} else {
					ALog.e("Manager","encoderMode =" + config.encoderMode + " error mode!");
					audioEncoder = null;
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				audioEncoder = new AudioHwEncoder(audioCapture);
			}

			if (audioEncoder == null) {
				ALog.e("Manager","encoderMode =" + config.encoderMode + " error mode!");
				ErrorCodeReporter.create(1101).setMessage("encoderMode =" + config.encoderMode + " error mode!").post();
			}
		}
	}

	/**
	 * Tears down any earlier capture first. A source is built only when audio settings and a
	 * surface view both exist. CustomAudioSource is used when hasAudioSource is false, so frames
	 * must come from pushAudioFrame. Bluetooth is set up on the main looper, and a missing
	 * permission only posts state 5311.
	 */
	private void startAudioRecordInternal() {
		stopAudioCaptureInternal();
		if (!config.hasAudio) {
			audioSource = null;
		} else if (null != audioCapture && config.surfaceView != null) {
			if (!config.hasAudioSource) {
				ALog.e("Manager", "init CustomAudioSource()..");
				audioSource = new CustomAudioSource();
			} else {
				ALog.e("Manager", "init AudioSource()..");
				audioSource = new AudioSource(audioCapture);
				audioSource.setFilterIndex(1);
				audioSource.setFilterIndex(audioCapture.sourceType);
			}
			AudioFormat format = new AudioFormat(audioCapture.sampleRate, audioCapture.channels, 2);
			audioEffect = new AudioFilterManager(format);
			audioEffect.initFilter();

			if (handler == null) {
				handler = new Handler(appContext.getMainLooper());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (PermissionChecker.checkCallingOrSelfPermission(appContext,
							"android.permission.BLUETOOTH") != PermissionChecker.PERMISSION_GRANTED) {
						ALog.e("Manager", "Without permission of Bluetooth !");
						ErrorReporter.create(5311)
							.setMessage("Without permission of Bluetooth !").post();
					} else {
						bluetoothHelper = BluetoothHelper.getInstance(appContext);
						bluetoothHelper.setListener(new BluetoothHelper.BluetoothListener() {
							@Override
							public void onDevicesChanged(BluetoothHelper.BluetoothDeviceInfo changed,
									Set<BluetoothHelper.BluetoothDeviceInfo> devices) {
							}
						});
					}
				}
			});
			audioSource.setFrameHandler(new FrameProcessor.FrameHandler() {
				@Override
				public void onFrame(AudioBuffer buffer) {
					// The field is read once into a local, so a concurrent
					// stopAudioCaptureInternal setting it to null cannot cause a failure between
					// the check and the call.
					AudioFilterManager af = audioEffect;
					if (null != af) {
						af.process(buffer);
					}
				}
			});
			// pause is called only for the device-backed source, not for the custom one.
			if (config.hasAudioSource) {
				audioSource.pause();
			}
		} else {
			audioSource = null;
		}
	}

	/**
	 * Same flow as startAudioRecordInternal, but with an OpenSL recorder and no surface-view
	 * condition, and pause is always called. It reads audioCapture for the filter format.
	 */
	private void startOpenSlesInternal() {
		stopAudioCaptureInternal();
		if (!config.hasAudio) {
			audioSource = null;
		} else {
			audioSource = new OpenSLRecorder();
			AudioFormat format = new AudioFormat(audioCapture.sampleRate, audioCapture.channels, 2);
			audioEffect = new AudioFilterManager(format);
			audioEffect.initFilter();

			if (handler == null) {
				handler = new Handler(appContext.getMainLooper());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (PermissionChecker.checkCallingOrSelfPermission(appContext,
							"android.permission.BLUETOOTH") != PermissionChecker.PERMISSION_GRANTED) {
						ALog.e("Manager", "Without permission of Bluetooth !");
						ErrorReporter.create(5311)
							.setMessage("Without permission of Bluetooth !").post();
					} else {
						bluetoothHelper = BluetoothHelper.getInstance(appContext);
						bluetoothHelper.setListener(new BluetoothHelper.BluetoothListener() {
							@Override
							public void onDevicesChanged(BluetoothHelper.BluetoothDeviceInfo changed,
									Set<BluetoothHelper.BluetoothDeviceInfo> devices) {
							}
						});
					}
				}
			});
			audioSource.setFrameHandler(new FrameProcessor.FrameHandler() {
				@Override
				public void onFrame(AudioBuffer buffer) {
					AudioFilterManager af = audioEffect;
					if (null != af) {
						af.process(buffer);
					}
				}
			});
			audioSource.pause();
		}
	}

	/**
	 * Calls resume on the source and detaches its frame handler before releasing the filter, so no
	 * frame reaches a released chain. Bluetooth is released on the main looper. The handler exists
	 * here because both start methods create it in the same call that sets audioSource.
	 */
	private void stopAudioCaptureInternal() {
		if (null != audioSource) {
			audioSource.resume();
			audioSource.setFrameHandler(null);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (null != bluetoothHelper) {
						bluetoothHelper.release();
						bluetoothHelper = null;
					}
				}
			});
			audioEffect.releaseFilter();
			audioEffect = null;
			audioSource = null;
		}
	}

	/**
	 * An empty URL posts error 3302 and returns false without touching the pipeline. Otherwise it
	 * fixes the video size and posts 5000 with true, and only then sets the proxy, readies the
	 * encoder and starts the pusher. The shared start time is reset before either encoder starts,
	 * so both tracks count from the same origin.
	 */
	private boolean startPushStreamInternal() {
		boolean result = false;
		if (TextUtils.isEmpty(config.rtmpUrl)) {
			ErrorReporter.create(3302).setMessage("start push failed, rtmp url is empty").post();
		} else {
			ALog.i("Manager", "startPushStreamIndeed 1");
			updateVideoSize();
			EventReporter.create(5000).setData(true).post();
			// The proxy is cleared on every start, so turning it off in the config takes effect on
			// the next push.
			RtmpPusher.disableSocks5();
			SPConfig.Socks5Proxy proxy = config.socks5Proxy;
			if (proxy != null && proxy.enabled) {
				RtmpPusher.enableSocks5(proxy.ip, proxy.port, proxy.username, proxy.pwd);
			}
			if (videoEncoder != null) {
				videoEncoder.isReady();
			}
			if (rtmpPusher != null) {
				rtmpPusher.start();
			}
			ALog.i("Manager", "startPushStreamIndeed 2");
			Encoder.resetStartTime();
			if (videoEncoder != null) {
				videoEncoder.start();
			}
			ALog.i("Manager", "startPushStreamIndeed 3");
			if (audioEncoder != null) {
				audioEncoder.start();

				if (audioEffect != null) {
					// The encoder becomes the filter chain's output only after it has started, so
					// no audio is handed to an encoder that is not yet running.
					audioEffect.setOutputListener((AudioFilterManager.OutputListener)audioEncoder);
				}
			}
			ALog.i("Manager", "startPush: hasVideo: " + pushState.hasVideo
					+ " hasAudio: " + pushState.hasAudio);
			ALog.i("Manager", "startPushStreamIndeed 4");
			result = true;
		}
		return result;
	}

	/**
	 * Encoders stop first. The filter output is detached before the pusher stops, so mixed audio
	 * stops going to the stopped encoder. It then posts 5000 with false, which clears
	 * pushState.isPushing.
	 */
	private void stopPushStreamInternal() {
		ALog.d("Manager", "stopPushStreamIndeed 1");
		if (null != videoEncoder) {
			videoEncoder.stop();
		}
		ALog.d("Manager", "stopPushStreamIndeed 2");
		if (null != audioEncoder) {
			audioEncoder.stop();
		}
		ALog.d("Manager", "stopPushStreamIndeed 3");
		if (null != rtmpPusher) {

			if (audioEffect != null) {
				audioEffect.setOutputListener((AudioFilterManager.OutputListener)null);
			}
			rtmpPusher.stop();
		}
		EventReporter.create(5000).setData(false).post();
		ALog.d("Manager", "stopPushStreamIndeed 4");
	}

	/**
	 * Returns the argument unchanged before init. Otherwise it first copies the camera facing,
	 * focus mode and autoBitrate from the live encode settings into the internal config, then
	 * writes every config field into spConfig and returns it.
	 */
	public SPConfig fillConfig(SPConfig spConfig) {
		if (null == config) {
			return spConfig;
		}
		spConfig.setAudioSampleRate(config.audioSampleRate);
		if (cameraSource != null) {
			config.cameraId = cameraSource.cameraFacing;
			config.cameraManualFocusMode = cameraSource.focusMode;
			config.enableMirror = cameraSource.autoBitrate;
		}
		spConfig.setCameraId(config.cameraId);

		spConfig.setAudioSourceMode(config.audioSourceMode);
		spConfig.setEncoderMode(config.encoderMode);
		spConfig.setDecoderMode(config.decoderMode);
		spConfig.setAudioPlayMode(config.audioPlayMode);
		spConfig.setFps(config.fps);
		spConfig.setVarFramerate(config.varFramerate);
		spConfig.setRtmpUrl(config.rtmpUrl);
		spConfig.setSurfaceView(config.surfaceView);
		spConfig.setVideoBitrate(config.videoBitrate);
		spConfig.setVideoResolution(config.videoResolution,
				config.videoRatio, !config.cameraSource);
		spConfig.setHasAudio(config.hasAudio);
		spConfig.setHasVideo(config.hasVideo);
		ALog.e("Manager", "spConfig.setHasVideo:" + config.hasVideo);
		spConfig.setCameraManualFocusMode(config.cameraManualFocusMode);
		spConfig.setAutoBitrate(config.enableMirror);
		spConfig.setMaxRecordDuration(config.maxRecordDuration);
		spConfig.setGIFMaxRecordDuration(config.gifMaxRecordDuration);
		spConfig.setMaxRecordFileSize(config.maxRecordFileSize);
		spConfig.setRecordVideoType(config.recordVideoType);
		spConfig.setSocks5Proxy(config.socks5Proxy);
		spConfig.setSoftEncodeStrategy(config.softEncodeStrategy);
		return spConfig;
	}

	/**
	 * \if ENGLISH
	 * Initialization推流相关参数。
	 * \param context Current context
	 * \param config The configuration parameters set
	 * \endif
	 * \if CHINESE
	 * 初始化推流相关参数。
	 * \param context 当前的Context上下文
	 * \param config 配置参数集合
	 * \endif
	 */
	public synchronized void init(Context context, SPConfig config) {
		ALog.i("Manager", "init ... ");
		// Every call builds a fresh internal config from the given SPConfig, replacing earlier
		// settings.
		this.config = new StreamConfig(config);
		if (appContext == null) {
			appContext = context.getApplicationContext();
			ALog.init(context);
		}

		registerEventListeners();
		// pushState is reset before the track flags are cleared below, so a reinit without video
		// or audio ends with that track's flag off.
		pushState.reset();

		if (this.config.hasVideo) {
			cameraSource = new EncodeConfig(appContext, this.config);
			String message = "{\"w\":" + cameraSource.width + ",\"h\":" + cameraSource.height + "}";
			// Posts the initial encode size as state 5308, with the same JSON shape that
			// updateVideoSize uses.
			ErrorReporter.create(5308).setMessage(message).post();
		} else {
			pushState.hasVideo = false;
			cameraSource = null;
		}
		if (this.config.hasAudio) {
			audioCapture = new AudioCapture(this.config);
		} else {
			pushState.hasAudio = false;
			audioCapture = null;
		}
		rtmpPusher.videoEnabled = pushState.hasAudio;
		rtmpPusher.audioEnabled = pushState.hasVideo;
		recordManager = new RecordManager(this.config);
		// Event 0 builds the modules. It is one of the events exempt from authentication, so init
		// works without credentials.
		postEvent(0, true, null);
	}

	/**
	 * \if ENGLISH
	 * Set视频预处理接口。
	 * \endif
	 * \if CHINESE
	 * 设置视频预处理接口。
	 * \endif
	 */
	public void setPreProcessHandler(SPManager.PreProcessHandler handler) {
		postEvent(27, true, handler);
	}

	/**
	 * \if ENGLISH
	 * Set the microphone volume.
	 * \endif
	 * \if CHINESE
	 * 设置麦克风音量。
	 * \endif
	 */
	public boolean setMicVolume(float volume) {
		return postEvent(22, false, volume);
	}

	/**
	 * \if ENGLISH
	 * 添加视频时间水印。
	 * \param xoffset Align left, align right, align center + x offset or y offset. top, bottom, centre + y + offsets
	 * \param yoffset Align left, align right, align center + x offset or y offset. top, bottom, centre + y + offsets
	 * \param fontsize Font size
	 * \param color 水印颜色， 0x表示十六进制数字，FF代表不透明，后面的是RGB字段,
	 *              比如：0xFF0000 表示红色。如果水印需要透明：0x7F0000
	 * \param alpha Transparency.Only 0.0 to 1.0
	 * \endif
	 * \if CHINESE
	 * 添加视频时间水印。
	 * \param xoffset 左对齐，右对齐，中间对齐+x偏移量 或者是 y偏移量. 上对齐， 下对齐， 中间对齐+y偏移量
	 * \param yoffset 左对齐，右对齐，中间对齐+x偏移量 或者是 y偏移量. 上对齐， 下对齐， 中间对齐+y偏移量
	 * \param fontsize 字号
	 * \param color 水印颜色， 0x表示十六进制数字，FF代表不透明，后面的是RGB字段,
	 *              比如：0xFF0000 表示红色。如果水印需要透明：0x7F0000
	 * \param alpha 透明度.范围 0.0 - 1.0
	 * \endif
	 */
	public boolean showWaterMarkTime(float xoffset, float yoffset, float fontsize,
						   int color, float alpha) {
		// The bundle keys here are the ones read by event 15 in the main subscriber.
		Bundle waterTimeCache = new Bundle(5);
		waterTimeCache.putFloat("xoffset", xoffset);
		waterTimeCache.putFloat("yoffset", yoffset);
		waterTimeCache.putFloat("size", fontsize);
		waterTimeCache.putInt("color", color);
		waterTimeCache.putFloat("alpha", alpha);
		return postEvent(15, false, waterTimeCache);
	}

	/**
	 * \if ENGLISH
	 * 请根据动作直接设置闪光灯,而非切换闪光灯或关闭闪光灯.
	 * \endif
	 * \if CHINESE
	 * 请根据动作直接设置闪光灯,而非切换闪光灯或关闭闪光灯.
	 * \endif
	 */
	public boolean flashCamera(int state) {
		// Any state other than 1 is sent as 0.
		return postEvent(4, false, state == 1 ? state : 0);
	}
	
	/**
	 * \if ENGLISH
	 * Push a data packet of the given type. You may call this method any where.
	 * \endif
	 * \if CHINESE
	 * 发送指定类型的数据包，你可以在任何位置调用此方法。
	 * \endif
	 */
	public boolean pushDataPacket(int type, long pts) {
		// The packet is passed to the video processor as a type-2 (texture) buffer whose payload is
		// the given value (the texture id).
		synchronized (videoLock) {
			if (null != videoProcessor) {
				// A one-byte buffer is enough, since the value is carried in the payload field and
				// not in the data.
				AudioBuffer buffer = AudioBuffer.obtain(1);
				buffer.type = 2;
				buffer.timestamp = pts;
				buffer.payload = type;
				return videoProcessor.acceptFrame(buffer);
			}
		}
		return false;
	}
	
	/**
	 * \if ENGLISH
	 * Push external source data from YUV data. NV21 input is converted to I420 first. You may call this method any where.
	 * \endif
	 * \if CHINESE
	 * 发送YUV数据，NV21数据会先转换为I420，你可以在任何位置调用此方法。
	 * \endif
	 */
	public boolean pushVideoFrame(int format, final byte[] data, int posOffset,
			int len, long pts) {
		// Returns false without video settings. For NV21 the input must hold at least
		// width*height*3/2 bytes, which is 345600 for 640x360; otherwise the copy into the scratch
		// buffers throws. The planes are read from index 0 of data, and posOffset and len then
		// apply to the converted array. Other formats are passed through unchanged.
		if (cameraSource == null) {
			return false;
		}
		if (format == ImageFormat.NV21) {
			synchronized (videoLock) {
			// Allocated lazily at the size current at the first NV21 frame; releaseBuffers forces
			// a new allocation.
			if (inputBuffer == null) {
				allocateBuffers();
			}
			// Position and limit are reset before every copy, because the previous frame left the
			// buffer at its end.
			inputBuffer.rewind();
			inputBuffer.limit(inputBuffer.capacity());
			inputBuffer.put(data, 0, inputBuffer.capacity());
			chromaBuffer.rewind();
			chromaBuffer.limit(chromaBuffer.capacity());
			chromaBuffer.put(data, inputBuffer.capacity(), chromaBuffer.capacity());

			YuvConvertor.convertNV21ToI420(inputBuffer,
					chromaBuffer, yPlane, uPlane, vPlane,
					cameraSource.width, cameraSource.height, 
					cameraSource.width, cameraSource.height, 
					0);

			// The I420 output has the same length as the input. With exact-size input, Y starts at
			// 0, U at width*height and V at width*height*5/4.
			byte[] i420 = new byte[data.length];
			yPlane.rewind();
			yPlane.limit(yPlane.capacity());
			yPlane.get(i420, 0, yPlane.capacity());
			uPlane.rewind();
			uPlane.limit(uPlane.capacity());
			uPlane.get(i420, yPlane.capacity(), uPlane.capacity());
			vPlane.rewind();
			vPlane.limit(vPlane.capacity());
			vPlane.get(i420, yPlane.capacity() + uPlane.capacity(), vPlane.capacity());
			return pushRawVideo(i420, posOffset, len, pts);
			}
		}
		return pushRawVideo(data, posOffset, len, pts);
	}

	/**
	 * Copies length bytes from offset into a pooled buffer marked type 1. It is held under
	 * videoLock so initVideoSourceInternal cannot swap the processor mid-hand-off. Returns false
	 * when no processor exists.
	 */
	private boolean pushRawVideo(byte[] data, int offset, int length, long pts) {
		synchronized (videoLock) {
			if (null != videoProcessor) {
				AudioBuffer videoBuffer = AudioBuffer.obtain(length);
				System.arraycopy(data, offset,
						videoBuffer.getData(), videoBuffer.getWritePosition(), length);
				videoBuffer.advance(length);
				videoBuffer.timestamp = pts;
				videoBuffer.type = 1;
				return videoProcessor.acceptFrame(videoBuffer);
			}
		}
		return false;
	}

	/**
	 * \if ENGLISH
	 * 立即设置美颜模式或美颜等级。
	 * \endif
	 * \if CHINESE
	 * 立即设置美颜模式或美颜等级。
	 * \endif
	 */
	public boolean switchFilter(SPManager.FilterType filter) {
		return postEvent(7, true, filter);
	}

	/**
	 * \if ENGLISH
	 * Start recording, as FLV, MP4 or GIF.
	 * \param format 需要录制的视频格式
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 开始录制，支持录制成 FLV、MP4 和 GIF格式。
	 * \param format 需要录制的视频格式
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean startRecord(SPManager.OutputFormat format) {
		// The format is sent as its ordinal; createMuxer turns it back into the enum.
		return postEvent(13, false, format.ordinal());
	}

	/**
	 * \if ENGLISH
	 * Add a video filter.
	 * \endif
	 * \if CHINESE
	 * 添加视频滤器。
	 * \endif
	 */
	public boolean setFilter(SPVideoFilter filter) {
		return postEvent(24, true, filter);
	}

	/**
	 * \if ENGLISH
	 * Set the path of the audio file to mix in.
	 * \endif
	 * \if CHINESE
	 * 设置混音音频文件的路径。
	 * \endif
	 */
	public boolean setAudioMixFile(String path) {
		return postEvent(20, false, path);
	}

	/**
	 * \if ENGLISH
	 * 添加视频水印logo。
	 * \param path Watermark file path.
	 * \param xoffset x offset of the watermark
	 * \param yoffset y offset of the watermark
	 * \param width display width
	 * \param height display height
	 * \param aplpha Transparency.Only 0.0 to 1.0
	 * \endif
	 * \if CHINESE
	 * 添加视频水印logo。
	 * \param path 水印文件的路径
	 * \param xoffset 水印的x偏移量
	 * \param yoffset 水印的y偏移量
	 * \param width 显示宽度
	 * \param height 显示高度
	 * \param aplpha 透明度.范围 0.0 - 1.0
	 * \endif
	 */
	public boolean showWaterMarkLogo(String path, float xoffset, float yoffset, float width,
							   float height, float aplpha) {
		// The bundle keys here are the ones read by event 17.
		Bundle waterLogoCache = new Bundle(6);
		waterLogoCache.putString("path", path);
		waterLogoCache.putFloat("xoffset", xoffset);
		waterLogoCache.putFloat("yoffset", yoffset);
		waterLogoCache.putFloat("diaplaywidth", width);
		waterLogoCache.putFloat("displayheight", height);
		waterLogoCache.putFloat("alpha", aplpha);
		return postEvent(17, false, waterLogoCache);
	}

	/**
	 * \if ENGLISH
	 * 美型滤器预览时直接刷新美型效果
	 * \param path 美型资源文件路径
	 * \param level 美型程度
	 * \endif
	 * \if CHINESE
	 * 美型滤器预览时直接刷新美型效果
	 * \param path 美型资源文件路径
	 * \param level 美型程度
	 * \endif
	 */
	public boolean setStyleFilterModel(String path, int level) {
		Bundle filterStyleCache = new Bundle(2);
		filterStyleCache.putString("path", path);
		filterStyleCache.putInt("level", level);
		// Goes through the authentication gate, unlike the watermark calls, which pass false.
		return postEvent(28, true, filterStyleCache);
	}

	/**
	 * \if ENGLISH
	 * 添加视频滤器列表。
	 * \endif
	 * \if CHINESE
	 *  添加视频滤器列表。
	 * \endif
	 */
	public boolean setFilters(List<SPVideoFilter> filters) {
		return postEvent(25, true, filters);
	}

	/**
	 * \if ENGLISH
	 * 设置视频编码前是否镜像,真正预览是否镜像与config设置有关
	 * \param mirrorInPreview 是否镜像预览
	 * \param mirrorInPushStream 是否镜像推流
	 * \endif
	 * \if CHINESE
	 * 设置视频编码前是否镜像,真正预览是否镜像与config设置有关
	 * \param mirrorInPreview 是否镜像预览
	 * \param mirrorInPushStream 是否镜像推流
	 * \endif
	 */
	public boolean setMirror(boolean mirrorInPreview, boolean mirrorInPushStream) {
		// Acts directly rather than through the event queue. It returns false unless the
		// configured view is an SPSurfaceView, and it needs init to have set config.
		if(config.surfaceView != null && config.surfaceView instanceof SPSurfaceView) {
			config.surfaceView.setMirror(mirrorInPreview, mirrorInPushStream);
			return true;
		}
		return false;
	}

	/**
	 * \if ENGLISH
	 * 接入用户外部录制的音频数据，需要自己实时获取录制的音频buffer
	 * \endif
	 * \if CHINESE
	 * 接入用户外部录制的音频数据，需要自己实时获取录制的音频sample
	 * \endif
	 */
	public boolean pushAudioFrame(final byte[] data, int posOffset, int len,
								  long timeStampNs) {
		// Needs both audio settings and a live audio source; otherwise it returns false and drops
		// the frame. The slice is copied, so the caller may reuse its array afterwards.
		if (audioCapture != null && audioSource != null) {
			AudioBuffer buffer = AudioBuffer.obtain(len);
			System.arraycopy(data, posOffset, buffer.getData(), buffer.getWritePosition(), len);
			buffer.advance(len);
			buffer.timestamp = timeStampNs;
			return audioSource.acceptFrame(buffer);
		}
		return false;
	}

	/**
	 * \if ENGLISH
	 * Process the push URL; it is currently returned unchanged.
	 * \param rtmpUrl 推流URL
	 * \return 处理过的推流URL
	 * \endif
	 * \if CHINESE
	 * 处理推流URL，目前原样返回
	 * \param rtmpUrl 原始的推流URL
	 * \return 处理过的推流URL
	 * \endif
	 */
	public String processRtmpUrl(String rtmpUrl) {
		SparseArray<String> queryPair = new SparseArray<String>();
		// prepareRtmpInternal stores this result only when chat permission is set.
		return rtmpUrl;
	}

	/**
	 * \if ENGLISH
	 * 调整混音音频的音量
	 * \endif
	 * \if CHINESE
	 * 调整混音音频的音量
	 * \endif
	 */
	public boolean setAudioMixVolume(float volume) {
		return postEvent(26, false, volume);
	}

	/**
	 * \if ENGLISH
	 * 设置mute主播音频
	 * \endif
	 */
	public boolean muteMic(int state) {
		// Any state other than 1 is sent as 0, which muteMicInternal treats as unmute.
		return postEvent(5, false, state == 1 ? state : 0);
	}

	/**
	 * \if ENGLISH
	 * 改变推流配置。
	 * \endif
	 * \if CHINESE
	 * 改变推流配置，此方法要在startPushStream之前调用。
	 * \param config 你所需要修改的配置参数
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean setConfig(SPConfig config) {
		// Refused at once while pushing. applyConfigInternal checks again when the event runs,
		// because a push may start between the two checks.
		if (pushState.isPushing) {
			ALog.e("Manager", "正在推流，无法改变配置参数");
			return false;
		}
		return postEvent(8, false, config);
	}

	/**
	 * \if ENGLISH
	 * Push audio data directly to the RTMP pusher.
	 * \param data 音频数据
	 * \param posOffset 偏移位置索引
	 * \param len 内容长度
	 * \param pts 显示时间戳
	 * \return 始终为true
	 * \endif
	 * \if CHINESE
	 * 将音频数据直接交给RTMP推流。
	 * \param data 音频数据
	 * \param posOffset 偏移位置索引
	 * \param len 内容长度
	 * \param pts 显示时间戳
	 * \return 始终为true
	 * \endif
	 */
	public boolean pushRawAudio(final byte[] data, int posOffset, int len, long pts) {
		// Skips the audio source, filter chain and encoder, and hands the copied data to the
		// pusher as a type-10 buffer.
		boolean result = true;

		if (rtmpPusher != null) {
			AudioBuffer buffer = AudioBuffer.obtain(len);
			System.arraycopy(data, posOffset, buffer.getData(), buffer.getWritePosition(), len);
			buffer.advance(len);
			buffer.timestamp = pts;
			buffer.type = 10;
			rtmpPusher.pushFrame(buffer);
		}
		return result;
	}

	/**
	 * \if ENGLISH
	 * 释放SDK资源。
	 * \endif
	 * \if CHINESE
	 * 释放SDK相关资源。
	 * \endif
	 */
	public boolean releaseResources() {
		// Exempt from authentication in the main subscriber, so resources can be released without
		// credentials.
		return postEvent(23, true, null);
	}

	/**
	 * \if ENGLISH
	 * 设置相机对焦模式。
	 * \param mode 相机的对焦模式
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 设置相机对焦模式。
	 * \param mode 相机的对焦模式
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean setFocusMode(int mode) {
		return postEvent(11, false, mode);
	}

	/**
	 * \if ENGLISH
	 * 设置音频回环。事前必须调用方法 init()
	 * \param state 1 表示开启
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 设置音频回环。事前必须调用方法 init()
	 * \param state 1 表示开启
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean setAudioLoop(int state) {
		return postEvent(12, false, state);
	}

	/**
	 * \if ENGLISH
	 * 开始推送。
	 * \endif
	 */
	public boolean startPushStream() {
		// The URL check and the start itself run later, in startPushStreamInternal; the return
		// value only says whether the event was posted.
		return postEvent(1, false, null);
	}

	/**
	 * \if ENGLISH
	 * 设置混响效果
	 * \param level 混响的效果
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 设置混响效果
	 * \param level 混响的效果
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean setAudioReverb(int level) {
		return postEvent(19, false, level);
	}

	/**
	 * \if ENGLISH
	 * 结束推送。
	 * \endif
	 */
	public boolean stopPushStream() {
		// Goes through the authentication gate in the main subscriber, like starting.
		return postEvent(2, false, null);
	}

	/**
	 * \if ENGLISH
	 * 停止录制。
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 停止录制。
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean stopRecord() {
		return postEvent(14, false, null);
	}

	/**
	 * \if ENGLISH
	 * 切换相机。
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 切换相机。
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean switchCamera() {
		return postEvent(3, false, null);
	}

	/**
	 * \if ENGLISH
	 * 翻转相机。
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 翻转相机。
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean flipCamera() {
		return postEvent(6, false, null);
	}

	/**
	 * \if ENGLISH
	 * Activity生命周期的回调函数，在Activity的onResume()中调用.
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * Activity生命周期的回调函数，在Activity的onResume()中调用.
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean resume() {
		// Event 9 is exempt from authentication, so lifecycle calls work before authorization.
		return postEvent(9, true, null);
	}

	/**
	 * \if ENGLISH
	 * Activity生命周期的回调函数，在Activity的onPause()中调用。
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * Activity生命周期的回调函数，在Activity的onPause()中调用。
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean pause() {
		// Event 10 is exempt from authentication, like resume.
		return postEvent(10, true, null);
	}

	/**
	 * \if ENGLISH
	 * 获取正在推送的状态。
	 * \return  返回正在推送的状态
	 * \endif
	 * \if CHINESE
	 * 获取正在推送的状态。
	 * \return 推送状态的副本，复制失败时为null
	 * \endif
	 */
	public SPManager.PushState getPushState() {
		try {
			// A clone is returned, so callers cannot change the shared state that the subscribers
			// write.
			return pushState.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * \if ENGLISH
	 * 停止导入文件流
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 停止导入文件流
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean stopAudioMix() {
		return postEvent(21, false, null);
	}

	/**
	 * \if ENGLISH
	 * 隐藏水印时间，未显示则无效，显示则是showWaterMarkTime
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 隐藏水印时间，未显示则无效，显示则是showWaterMarkTime
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean hideWaterMarkTime() {
		return postEvent(16, false, null);
	}

	/**
	 * \if ENGLISH
	 * 隐藏水印logo，未显示则无效，显示则是showWaterMarkLogo
	 * \return 操作是否成功
	 * \endif
	 * \if CHINESE
	 * 隐藏水印logo，未显示则无效，显示则是showWaterMarkLogo
	 * \return 操作是否成功
	 * \endif
	 */
	public boolean hideWaterMarkLogo() {
		return postEvent(18, false, null);
	}
	
	/**
	 * \if ENGLISH
	 * 用户认证，需要在init之后调用，并且需要连麦权限。
	 * \return 认证是否成功
	 * \endif
	 * \if CHINESE
	 * 用户认证，需要在init之后调用，并且需要连麦权限。
	 * \return 认证是否成功
	 * \endif
	 */
	public synchronized boolean authenticate() {
		// Requires init and chat permission; otherwise it posts auth event 2105, which
		// pushErrorListener hands on to the error listener.
		if (null == config || !config.hasChatPermission) {
			ALog.e("Manager", "authenticate error, you don't have chat permission!!!!");
			AuthErrorReporter.create(2105).setMessage("authenticate error").post();
			return false;
		}
		return authenticateInternal();
	}
}
