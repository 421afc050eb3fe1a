/*
 * Static helpers that fetch a URL with an HttpURLConnection GET and a 3 s connect timeout. One
 * returns a decoded Bitmap and the other the raw bytes, and both close the stream and disconnect
 * in finally blocks. getImageViewInputStream catches its failures and returns null.
 * getImageViewByArray passes MalformedURLException and IOException to the caller, and returns null
 * for a non-200 status.
 */
package com.solsator.cancan.client_side.httputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HttpUrlConnection处理服务器的数据
 * 所有的方法均为static类型
 */

public class HttpUrl {

    /**
     * 通过流的方式获取服务器的图片
     * @param url_path
     * @return
     */
    public static Bitmap getImageViewInputStream(String url_path){

        //创建一个Bitmap数据
        Bitmap bmp = null;
        URL url = null;

        try {
            url = new URL(url_path);
            if (url!=null) {
                try {
                    //打开连接
                    HttpURLConnection httpuc = (HttpURLConnection) url.openConnection();
                    try {
                    httpuc.setConnectTimeout(3*1000);
                    httpuc.setRequestMethod("GET");

                    // Any status other than 200 leaves bmp null; decodeStream also returns null
                    // when the bytes are not a decodable image.
                    if (httpuc.getResponseCode()==200) {
                        InputStream inputStream = httpuc.getInputStream();
                        try {
                            bmp = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    }
                    } finally {
                        httpuc.disconnect();
                    }

                } catch (Exception e) {
                    // Connect, status and decode errors are only printed, and the method returns
                    // bmp, which then stays null.
                    e.printStackTrace();

                }

            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();

        }
        return bmp;

    }

    /**
     * 通过数组的方式获取字节流
     * @param url_path
     * @return
     * @throws IOException
     */
    public static byte[] getImageViewByArray(String url_path) throws IOException{

            // data stays null unless the status is 200 and the whole body has been read.
            byte data[] = null;
            //创建一个数组字节流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            URL url = new URL(url_path);
            if (url!=null) {
                //打开连接
                HttpURLConnection httpuc = (HttpURLConnection) url
                        .openConnection();
                try {
                httpuc.setConnectTimeout(3*1000);
                httpuc.setRequestMethod("GET");
                httpuc.setDoInput(true);
                int reponse_code = httpuc.getResponseCode();
                //设置字节长度
                byte[] b_data = new byte[1024];
                int len = 0;

                if (reponse_code == 200) {
                    //得到响应的流
                    InputStream inputStream = httpuc.getInputStream();
                    try {

                    // Copies the body in chunks of up to 1024 bytes until read returns -1; for
                    // example, a 2500-byte body may arrive as 1024, 1024 and 452.
                    while ((len = inputStream.read(b_data)) != -1) {
                        //读取字节
                        baos.write(b_data, 0, len);
                    }
                    // The array is taken only after the loop, so a read error thrown midway leaves
                    // data unset and reaches the caller.
                    data = baos.toByteArray();
                    } finally {
                        inputStream.close();
                    }

                }
                } finally {
                    // Disconnect runs even when the status check or the read throws.
                    httpuc.disconnect();
                }

            }

            return data;

    }




}
