/*
 * Describes one folder of images by name, path, first image, image paths and image count, with two
 * folders counting as equal when their folderPath strings are equal.
 */
package com.solsator.cancan.client_side.domain;

public class ImageFolder {
    public String folderName;                // 图片文件夹名称
    public String folderPath;                // 图片文件夹路径
    public String firstImagePath;            // 第一张图片路径
    public String[] imagesPath;                // 该文件夹下的图片路径
    public int imageCount;                    // 图片数目

    /**
     * Equality looks only at folderPath, so two folders with different names or image lists but
     * the same path compare equal. This object's folderPath must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageFolder) {
            ImageFolder folder = (ImageFolder) obj;
            return this.folderPath.equals(folder.folderPath);
        }
        return false;
    }
}
