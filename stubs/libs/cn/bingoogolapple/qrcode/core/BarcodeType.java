// Stand-in for BGAQRCode's BarcodeType (outside library, no registry serves it).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONLY_QR_CODE
}
