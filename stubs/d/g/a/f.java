/*
 * Takes the first video track and the first audio track. The video is decoded straight onto the
 * input surface of an H.264 encoder set to even dimensions, and the encoder's output goes to an
 * MP4 muxer that keeps the source rotation. The muxer gets its video track, then its audio track,
 * and starts only once the encoder reports its output format. When the video ends, the extractor
 * switches to the audio track, rewinds it and copies its samples unchanged. The codecs, the
 * surface, the extractor and the muxer are all released in one finally block.
 */
package d.g.a;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the app's video compressor (a library known only by the shortened name d.g.a.f,
 * not served by any registry): re-encodes the video track as H.264 at a new size and bit rate
 * with MediaCodec (decoder drawing straight into the encoder's surface) and copies the audio.
 */
public class f {
    private static final long TIMEOUT_US = 10000;

    /** Returns a compressor; the context is not needed by MediaCodec. */
    public static f b(Context context) {
        return new f();
    }

    /** Writes the compressed copy of source into destDir and returns its path. */
    public String a(String source, String destDir, int width, int height, int bitrate) throws IOException {
        new File(destDir).mkdirs();
        File out = new File(destDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(source);
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") && videoTrack < 0) {
                videoTrack = i;
            } else if (mime.startsWith("audio/") && audioTrack < 0) {
                audioTrack = i;
            }
        }
        MediaFormat input = extractor.getTrackFormat(videoTrack);
        if (input.containsKey(MediaFormat.KEY_ROTATION)) {
            muxer.setOrientationHint(input.getInteger(MediaFormat.KEY_ROTATION));
        }
        MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width / 2 * 2, height / 2 * 2);
        output.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        output.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        output.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        output.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface surface = encoder.createInputSurface();
        encoder.start();
        MediaCodec decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
        decoder.configure(input, surface, null, 0);
        decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        decoder.start();
        MediaFormat audio = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
        try {
            extractor.selectTrack(videoTrack);
            int muxerAudio = transcode(extractor, decoder, encoder, muxer, audio);
            if (audio != null) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                copySamples(extractor, muxer, muxerAudio, audio);
            }
        } finally {
            decoder.stop();
            decoder.release();
            encoder.stop();
            encoder.release();
            surface.release();
            extractor.release();
            muxer.stop();
            muxer.release();
        }
        return out.getPath();
    }

    /**
     * Runs the video through decoder and encoder into the muxer, which starts once the encoder's
     * format is known; returns the muxer's audio track (-1 without audio).
     */
    private int transcode(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer,
                          MediaFormat audio) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        int videoTrack = -1;
        int audioTrack = -1;
        while (true) {
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    decoder.releaseOutputBuffer(index, info.size > 0);
                    if (end) {
                        encoder.signalEndOfInputStream();
                        decoderDone = true;
                    }
                }
            }
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                if (audio != null) {
                    audioTrack = muxer.addTrack(audio);
                }
                muxer.start();
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return audioTrack;
                }
            }
        }
    }

    private void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, MediaFormat format) {
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int size; (size = extractor.readSampleData(buffer, 0)) >= 0; extractor.advance()) {
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, buffer, info);
        }
    }
}
