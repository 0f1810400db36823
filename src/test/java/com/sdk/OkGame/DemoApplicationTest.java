/*
 * Checks the demo application's start-up and two utilities under Robolectric. ChannelReaderUtil
 * reads a channel JSON from the APK file at the application's sourceDir. That file is built here
 * as a minimal zip with an APK Signing Block spliced in before its central directory, and
 * ResourceUtils is checked against generated R ids.
 */
package com.sdk.OkGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.EldaLio.common.LApplication;
import com.EldaLio.utils.ResourceUtils;
import com.sdk.OkGame.channel.ChannelReaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DemoApplicationTest {

    @Test
    public void demoApplicationStartsAndSharesItsContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
        // The SDK's shared context must be the very application Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), LApplication.getAppContext());
    }

    @Test
    public void channelIsReadFromTheApkSigningBlock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Pointing sourceDir at the built file makes the channel reader parse it instead of a real
        // APK.
        context.getApplicationInfo().sourceDir = apk("{\"channel\":\"huawei\",\"k\":\"v\"}").getPath();
        assertEquals("huawei", ChannelReaderUtil.getChannel(context));
        assertEquals("v", ChannelReaderUtil.getChannelInfoMap(context).get("k"));

        // A plain zip with no signing block must give null for both the channel and the whole map.
        context.getApplicationInfo().sourceDir = apk(null).getPath();
        assertNull(ChannelReaderUtil.getChannel(context));
        assertNull(ChannelReaderUtil.getChannelInfoMap(context));
    }

    @Test
    public void resourceUtilsFindsLayoutsAndIdsByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.activity_main, ResourceUtils.getLayoutId(context, "activity_main"));
        assertEquals(R.id.l_dialog_tip_message, ResourceUtils.getId(context, "l_dialog_tip_message"));
    }

    /** A zip whose APK Signing Block holds the channel JSON under id 0x71777777 (none when null). */
    private static File apk(String channelJson) throws Exception {
        // One small entry is enough; only the zip's end structures matter to the splice below.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] bytes = zipBytes.toByteArray();
        File file = File.createTempFile("channel", ".apk");
        if (channelJson == null) {
            Files.write(file.toPath(), bytes);
            return file;
        }
        ByteBuffer zipBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // ZipOutputStream writes no archive comment here, so the End of Central Directory record
        // is exactly the last 22 bytes; offset 16 in it holds where the central directory starts.
        int eocd = bytes.length - 22;
        int centralDirectory = zipBuffer.getInt(eocd + 16);
        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after the leading size field: the pair length (8), id
        // (4), value, the trailing size (8) and the 16-byte magic. For the 28-byte JSON used above
        // that is 64, so the block occupies 72 bytes.
        int blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(bytes.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block is inserted right before the central directory, where APK signing-block
        // readers look for it.
        out.put(bytes, 0, centralDirectory).put(block.array()).put(bytes, centralDirectory, bytes.length - centralDirectory);
        // The central directory moved forward by the block's length, so its offset in the End of
        // Central Directory record is patched to match.
        out.putInt(eocd + block.capacity() + 16, centralDirectory + block.capacity());
        Files.write(file.toPath(), out.array());
        return file;
    }
}
