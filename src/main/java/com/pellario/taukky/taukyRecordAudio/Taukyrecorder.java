package com.pellario.taukky.taukyRecordAudio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone on its own thread into a new WAV file in <external storage>/TAUKY/SOUNDS
 * and hands the listener the spectrum of every buffer it reads. isRecording changes at once on
 * start and stop; final_sound_path is set by stopRecording once the file is complete.
 */
public class Taukyrecorder {

    public static volatile boolean isRecording = false;
    public static String final_sound_path;

    private static final String TAG = "Taukyrecorder";
    // 44100 Hz is the one rate every device records, here mono and 16 bit.
    private static final int SAMPLE_RATE = 44100;
    // Samples per read, a power of two: each read gives FFT_SIZE / 2 spectrum values.
    private static final int FFT_SIZE = 512;
    // Spectrum values run from -90 dB to 0 dB of full scale, shown as 0 to 10 by Mysurface.
    private static final double DB_RANGE = 90;

    Context mcontext;
    RecorderListener listener;
    Thread recordingThread;
    File soundfile;
    boolean written = false;

    public Taukyrecorder(Context context) {
        mcontext = context;
    }

    public void RegisterListener(RecorderListener recorderListener) {
        listener = recorderListener;
    }

    public void startRecording() {
        isRecording = true;
        File mediaStorage = new File(Environment.getExternalStorageDirectory()
                + "/TAUKY/SOUNDS");
        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
                .format(new Date());
        soundfile = new File(mediaStorage, "SOUND_" + timeStamp + ".wav");
        recordingThread = new Thread(new Runnable() {
            public void run() {
                record();
            }
        }, TAG);
        recordingThread.start();
    }

    /**
     * Waits for the recording thread to finish the file. A second call finds no thread and
     * changes nothing.
     */
    public void stopRecording() {
        isRecording = false;
        if (recordingThread != null) {
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordingThread = null;
            if (written) {
                final_sound_path = soundfile.getAbsolutePath();
            }
        }
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FFT_SIZE * 8));
        RandomAccessFile out = null;
        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "The microphone could not be opened");
                return;
            }
            out = new RandomAccessFile(soundfile, "rw");
            out.setLength(0);
            // The sizes in the header are filled in once the length is known.
            out.write(wavHeader(0));
            short[] samples = new short[FFT_SIZE];
            byte[] bytes = new byte[FFT_SIZE * 2];
            int datalength = 0;
            audioRecord.startRecording();
            while (isRecording) {
                int read = audioRecord.read(samples, 0, FFT_SIZE);
                if (read < 0) {
                    Log.e(TAG, "Reading the microphone failed: " + read);
                    break;
                }
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                datalength += read * 2;
                if (read > 0 && listener != null) {
                    listener.Updatevalues(spectrum(samples, read));
                }
            }
            audioRecord.stop();
            out.seek(0);
            out.write(wavHeader(datalength));
            written = true;
        } catch (IOException e) {
            Log.e(TAG, "Writing " + soundfile + " failed", e);
        } finally {
            audioRecord.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // RIFF header of a mono 16 bit PCM file holding datalength bytes of samples.
    private static byte[] wavHeader(int datalength) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] { 'R', 'I', 'F', 'F' });
        header.putInt(36 + datalength);
        header.put(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) 1);
        header.putInt(SAMPLE_RATE);
        header.putInt(SAMPLE_RATE * 2);
        header.putShort((short) 2);
        header.putShort((short) 16);
        header.put(new byte[] { 'd', 'a', 't', 'a' });
        header.putInt(datalength);
        return header.array();
    }

    /**
     * Magnitudes of frequencies 0 to FFT_SIZE / 2 - 1 of the samples, from 0 (silent, -90 dB) to
     * 10 (full scale). A short read is padded with silence.
     */
    private static double[] spectrum(short[] samples, int count) {
        Complex1D data = new Complex1D();
        data.x = new double[FFT_SIZE];
        data.y = new double[FFT_SIZE];
        for (int i = 0; i < count; i++) {
            data.x[i] = samples[i];
        }
        fft(data);
        double[] values = new double[FFT_SIZE / 2];
        for (int k = 0; k < values.length; k++) {
            // A full-scale sine at frequency k gives an amplitude of 1.
            double amplitude = 2 * Math.hypot(data.x[k], data.y[k]) / (FFT_SIZE * 32768.0);
            double db = amplitude > 0 ? 20 * Math.log10(amplitude) : -DB_RANGE;
            values[k] = Math.max(0, Math.min(10, 10 * (db + DB_RANGE) / DB_RANGE));
        }
        return values;
    }

    // In-place iterative radix-2 FFT; the length must be a power of two.
    private static void fft(Complex1D data) {
        double[] x = data.x;
        double[] y = data.y;
        int n = x.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = x[i];
                x[i] = x[j];
                x[j] = t;
                t = y[i];
                y[i] = y[j];
                y[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            double wr = Math.cos(angle);
            double wi = Math.sin(angle);
            for (int i = 0; i < n; i += len) {
                double cr = 1;
                double ci = 0;
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k;
                    int b = a + len / 2;
                    double tr = x[b] * cr - y[b] * ci;
                    double ti = x[b] * ci + y[b] * cr;
                    x[b] = x[a] - tr;
                    y[b] = y[a] - ti;
                    x[a] += tr;
                    y[a] += ti;
                    double ncr = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = ncr;
                }
            }
        }
    }
}
