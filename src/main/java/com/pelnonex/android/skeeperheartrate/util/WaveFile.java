/*
 * Writes PCM samples to disk as a WAV file in one static call, with no state. Every size in the
 * header comes from len, so len must not be larger than buffer.length.
 */
package com.pelnonex.android.skeeperheartrate.util;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WaveFile
{
    /**
     * Writes the first len samples as a RIFF/WAVE file: 8000 Hz, mono, 16-bit PCM. The 44-byte
     * header is little-endian, as the format asks, so its ints and shorts are written byte-swapped.
     */
    public static void SaveToFile(short[] buffer, int len, File file)
    {
        // Two bytes per sample; for example, 10 s at 8000 Hz is 80000 samples, which gives 160000
        // bytes.
        int dataSize = len * 2;
        try
        {
            DataOutputStream doStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            doStream.writeBytes("RIFF");
            // The RIFF size counts the 36 header bytes after this field plus the data; for 160000
            // data bytes it is 160036.
            doStream.writeInt(Integer.reverseBytes(36 + dataSize));
            doStream.writeBytes("WAVEfmt ");
            doStream.writeInt(Integer.reverseBytes(16));
            // Format tag 1 means PCM, and the next field gives one channel.
            doStream.writeShort(Short.reverseBytes((short) 1));
            doStream.writeShort(Short.reverseBytes((short) 1));
            doStream.writeInt(Integer.reverseBytes(Setting.WAVE_SAMPLE_RATE));
            // Byte rate is the sample rate times 2 bytes, and block align is 2, both for one
            // 16-bit channel.
            doStream.writeInt(Integer.reverseBytes(Setting.WAVE_SAMPLE_RATE * 2));
            doStream.writeShort(Short.reverseBytes((short) 2));
            doStream.writeShort(Short.reverseBytes((short) 16));
            doStream.writeBytes("data");
            doStream.writeInt(Integer.reverseBytes(dataSize));
            for (int l = 0; l < len; l++)
            {
                doStream.writeShort(Short.reverseBytes(buffer[l]));
            }
            doStream.close();
        }
        catch (IOException e)
        {
        }
    }
}
