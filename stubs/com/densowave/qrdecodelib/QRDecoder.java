/*
 * Stand-in for the QR decoder library that Decoder wraps (the library is not served).
 * Only the members that Decoder calls; the decoding itself is ZXing's.
 */
package com.densowave.qrdecodelib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.Charset;
import java.util.Map;

public class QRDecoder {
    private static final Charset SHIFT_JIS = Charset.forName("Shift_JIS");

    private byte[] decoded = new byte[0];
    private byte codeMark = 0;

    /**
     * Decodes the luminance plane (width x height) of a YUV frame.
     *
     * @return 0 when a QR symbol was decoded, 1 when none was found
     */
    public int DCD_YUVDecodeSymbol(byte[] data, int width, int height, long timeout) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            String text = result.getText();
            Map<ResultMetadataType, Object> meta = result.getResultMetadata();
            if (meta != null && meta.containsKey(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE)) {
                // Part index and part count minus one (one hex digit each), then the set's parity.
                int sequence = (Integer) meta.get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE);
                int parity = (Integer) meta.get(ResultMetadataType.STRUCTURED_APPEND_PARITY);
                text = String.format("%02X%02X", sequence, parity) + text;
                codeMark = 'S';
            } else {
                codeMark = 'Q';
            }
            decoded = text.getBytes(SHIFT_JIS);
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    public void DCD_GetCodeMark(byte[] mark) {
        mark[0] = codeMark;
    }

    public int DCD_GetDecodedLen() {
        return decoded.length;
    }

    public void DCD_GetDecodedData(byte[] buf) {
        System.arraycopy(decoded, 0, buf, 0, Math.min(buf.length, decoded.length));
    }

    public void DCD_GetVersion(byte[] version) {
        byte[] v = "1.0".getBytes(SHIFT_JIS);
        System.arraycopy(v, 0, version, 0, Math.min(version.length, v.length));
    }
}
