/*
 * Decodes a QR symbol from a YUV camera frame with QRDecoder and packs the outcome into a
 * DecodeResult. decodeYuv hands off to nativeYuvDecode. On success, nativeYuvDecode reads the code
 * mark and the decoded bytes as Shift_JIS text; otherwise it copies the decoder's return code into
 * the status.
 */
package com.example.qrdensosample.denso;

import com.densowave.qrdecodelib.QRDecoder;

import java.io.UnsupportedEncodingException;

public final class Decoder {
    /**
     * Set to null after every decode and rebuilt at the start of the next call, so each decode
     * runs on a new instance.
     */
    private QRDecoder mQRDecoder = new QRDecoder();

    public DecodeResult decodeYuv(final byte[] data, int width, int height) {
        return nativeYuvDecode(data, width, height);
    }


    private DecodeResult nativeYuvDecode(byte[] data, int width, int height) {
        if(mQRDecoder == null) {
            mQRDecoder = new QRDecoder();
        }

        DecodeResult simpleResult = new DecodeResult();
        // Zero means a symbol was found. Any other return value, including 1 to 3, becomes the
        // status unchanged.
        int result_value = mQRDecoder.DCD_YUVDecodeSymbol(data, width, height, 99L);

        if (0 == result_value) {
            // スキャン成功時
            byte[] codeMark = new byte[1];
            mQRDecoder.DCD_GetCodeMark(codeMark);
            try {
                simpleResult.setCodeMark(new String(codeMark, "Shift_JIS"));
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }

            // Sized from the decoder's reported length so the whole payload is copied; a failed
            // text conversion reports status 1.
            byte[] seBuf = new byte[mQRDecoder.DCD_GetDecodedLen()];
            mQRDecoder.DCD_GetDecodedData(seBuf);

            simpleResult.setLocalDecode(true);
            byte[] versionBuf = new byte[5];
            mQRDecoder.DCD_GetVersion(versionBuf);
            try {
                simpleResult.setFoundQRCodeString(new String(seBuf, "Shift_JIS"));
                simpleResult.setStatus(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                simpleResult.setStatus(1);
            }

        } else if (1 == result_value) {
            simpleResult.setStatus(1);

        } else if (2 == result_value) {
            simpleResult.setStatus(2);

        } else if (3 == result_value) {
            simpleResult.setStatus(3);

        } else {
            simpleResult.setStatus(result_value);

        }
        mQRDecoder = null;
        return simpleResult;
    }
}
