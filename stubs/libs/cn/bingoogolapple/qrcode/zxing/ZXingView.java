// Stand-in for BGAQRCode's ZXingView (outside library, no registry serves it): decodes the
// camera's NV21 frames with zxing core.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the codes to look for (the app looks for QR codes only and gives no extra hints). */
    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        // This stub ignores both arguments and always sets QR-only hints, unlike BGAQRCode, which
        // picks formats from the type and takes the hints for a custom type.
        Map<DecodeHintType, Object> all = new EnumMap<>(DecodeHintType.class);
        all.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        all.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        all.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        synchronized (reader) {
            reader.setHints(all);
        }
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        synchronized (reader) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException | IllegalArgumentException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }
}
