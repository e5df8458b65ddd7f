/*
 * Writes a recording to a file in one binary layout: a text tag, then header fields, then len
 * 16-bit samples.
 */
package com.pelnonex.android.skeeperheartrate.util;

import com.pelnonex.android.skeeperheartrate.config.C;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HbpFile
{
    public static void SaveToFile(short[] buffer, int len, boolean baby, int amplify, int totalBeat, int minBeat, File file)
    {
        try
        {
            /// Saving..
            DataOutputStream doStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // writeChar emits two big-endian bytes each, so the tag takes 12 bytes. After one int,
            // a boolean and three ints, the header ends at byte 29.
            doStream.writeChar('H');
            doStream.writeChar('B');
            doStream.writeChar('P');
            doStream.writeChar('F');
            doStream.writeChar('M');
            doStream.writeChar('T');

            doStream.writeInt(C.models.getModelIndex());
            doStream.writeBoolean(baby);
            doStream.writeInt(amplify);
            doStream.writeInt(totalBeat);
            doStream.writeInt(minBeat);

            for(int l = 0; l < len; l++)
            {
                // Samples go low byte first. For example, −2 (0xFFFE) is written as FE then FF,
                // since writeByte keeps only the low 8 bits of the shifted value.
                doStream.writeByte(buffer[l]);
                doStream.writeByte(buffer[l]>>8);
            }

            doStream.close();

        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
