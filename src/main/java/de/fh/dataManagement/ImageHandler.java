package de.fh.dataManagement;

import de.fh.Constants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.IntBuffer;
import java.util.Hashtable;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

public final class ImageHandler
{
    /** All resources discovered that could be used by the program */
    private static Hashtable<String,String> allResources = new Hashtable<String,String>();
    /** Hash table that holds all spritesheet images for the game*/
    private static Hashtable<String, Image> images = new Hashtable<>();

    /** Only this class can access this method */
    private ImageHandler()
    {
    }

    /** This method starts the initial process of discovering all available image resources. */
    public static void initialize()
    {
        // Must run before any load or store call, since every lookup by name goes through
        // allResources.
        discoverRes(new File(Constants.IMAGE_PATH));
    }

    /** This method iterates through the directory IMAGE_PATH and all subdirectories for all images that
     * could be used. */
    private static void discoverRes(File dir)
    {
        if(dir.isDirectory()){
            for(File file:dir.listFiles()){

                if(file.isFile()) {
                    // The key is the file name with its last extension cut off and any remaining
                    // dots dropped, so "hero.idle.png" is stored as "heroidle".
                    String[] splitted = file.getName().split("\\.");
                    String filename = "";

                    for(int i = 0; i < splitted.length-1;i++)
                    {
                        filename += splitted[i];
                    }

                    // Files with the same key in different folders overwrite each other, and which
                    // one remains depends on the listing order. The "file:" prefix turns the path
                    // into a URL that the JavaFX Image constructor accepts.
                    allResources.put(filename,"file:"+file.getPath());

                }else if(file.isDirectory()){

                    discoverRes(file);

                }
            }
        }
    }

    /** This method stores all images that have been found in discoverRes(File dir)
     * within the hashtabel.*/
    public static void storeAllImages()
    {
        // Every discovered file is loaded at the default icon size, under its discovered key, and
        // replaces any image already stored under that key.
        for(String s : allResources.keySet())
        {
            storeImage(s);
        }
    }

    public static boolean discoveredImage(String name){
        return allResources.containsKey(name);
    }

    /** This method is used by all entities in order to know if an image has already been loaded. */
    public static boolean hasImage(String name)
    {
        return images.containsKey(name);
    }

    /** Removes an image from the hashmap. */
    protected static void removeImage(String name)
    {
        images.remove(name);
    }

    /** This loads an image located in file "filename" with the width "IMAGE_WIDTH" and height "IMAGE_HEIGHT" */
    protected static Image loadImage(String filename) {
        // The name must have been found by initialize first, because the URL comes from the
        // discovered resources. The two false arguments turn off aspect-ratio preservation and
        // smoothing, so the image is stretched to exactly this size with nearest-neighbour
        // scaling.
        return new Image(allResources.get(filename), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT, false, false);
    }

    /** Loads an image located in the given filename with the given width and height */
    protected static Image loadImage(String filename, int width, int height) {
        return new Image(allResources.get(filename), width, height, false, false);
    }

    /** Loads a spritesheet located in file "filename" in its original size and returns its sub images */
    protected static Image[] loadSubImages(String filename, int columns,int rows)
    {
        return createSubImages(new Image(allResources.get(filename)),columns, rows);
    }

    /** Loads a spritesheet located in file "filename" with the given sprite size and returns its sub images */
    protected static Image[] loadSubImages(String filename, int width,int height, int columns, int rows)
    {
        // The sheet is scaled so that each tile comes out at exactly width x height. 32x32 tiles
        // in 4 columns and 2 rows load the sheet at 128x64.
        Image spriteSheet = loadImage(filename,(columns*width),(rows*height));
        return createSubImages(spriteSheet,columns,rows);
    }

    /** This method creates an array with all subimages located in a spritesheet. */
    public static Image[] createSubImages(Image spriteSheet, int columns, int rows)
    {
        Image[] result = new Image[columns*rows];
        // Integer division drops the remainder. A 100 pixel wide sheet with 3 columns gives 33
        // pixel tiles, and the last pixel column is never read.
        int width = (int)(spriteSheet.getWidth()/columns);
        int height = (int)(spriteSheet.getHeight()/rows);

        PixelReader pr = spriteSheet.getPixelReader();

        int index = 0;

        for(int r = 0; r < rows;r++)
        {
            for(int c = 0; c < columns;c++)
            {
                WritableImage wi = new WritableImage(width,height);
                PixelWriter pw = wi.getPixelWriter();

                IntBuffer buffer = IntBuffer.allocate(width*height);
                WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
                pr.getPixels(c*width,r*height,width,height,wpf,buffer,width);

                pw.setPixels(0,0,width,height,wpf,buffer,width);

                // Tiles are numbered row by row, so index = r*columns + c. With 4 columns, row 1
                // and column 2 give index 6.
                result[index] = wi;

                index++;
            }
        }

        return result;
    }

    /** This stores an image located in file "imagename" within the hashtable under its own name. */
    protected static void storeImage(String imageName)
    {
        storeImage(imageName,imageName);
    }

    /** This stores an image located in file "imageName" in the default icon size under the name "newName". */
    protected static void storeImage(String newName, String imageName)
    {
        Image toStore = new Image(allResources.get(imageName),Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT,false,false);
        // An existing entry with the same name is overwritten.
        images.put(newName,toStore);
    }

    /** This stores the given image under the given name. */
    protected static void storeImage(String name, Image image)
    {
        images.put(name,image);
    }

    /** This stores an image located in file "imagename" with the given width and height under its own name. */
    protected static void storeImage(String imageName,int width, int height)
    {
        storeImage(imageName,imageName,width,height);
    }

    /** This stores an image located in file "imageName" with the given width and height under the name "newName". */
    protected static void storeImage(String newName, String imageName, int width, int height)
    {
        Image toStore = new Image(allResources.get(imageName),width, height,false,false);
        images.put(newName,toStore);
    }


    /** This stores the sub images of the spritesheet located in file "imagename" under its own name
     * followed by their index. */
    protected static void storeSubImages(String imageName, int columns, int rows)
    {
        storeSubImages(imageName,imageName,columns,rows);
    }

    /** This stores the sub images of the spritesheet located in file "imageName" in its original size
     * under "newName" followed by their index. */
    protected static void storeSubImages(String newName, String imageName, int columns, int rows)
    {
        Image spriteSheet = new Image(allResources.get(imageName));

        Image[] subimages = createSubImages(spriteSheet,columns,rows);
        for(int i = 0; i < subimages.length;i++)
        {
            // Keys are the name followed by the tile index, so a 12 tile sheet stored as "walk"
            // gives "walk0" to "walk11".
            images.put(newName+i,subimages[i]);
        }
    }

    /** This stores the sub images of the spritesheet located in file "imagename" with the given sprite size
     * under its own name followed by their index. */
    protected static void storeSubImages(String imageName,int width, int height, int columns, int rows)
    {
        storeSubImages(imageName,imageName,width,height,columns,rows);
    }

    /** This stores the sub images of the spritesheet located in file "imageName" with the given sprite size
     * under "newName" followed by their index. */
    protected static void storeSubImages(String newName, String imageName, int width, int height, int columns, int rows)
    {
        Image spriteSheet = loadImage(imageName,width*columns,height*rows);

        Image[] subimages = createSubImages(spriteSheet,columns,rows);
        for(int i = 0; i < subimages.length;i++)
        {
            images.put(newName+i,subimages[i]);
        }
    }

    /** Gets an image out of the internal hashtable.
     * @return the image or null if no image can be found in the hashtable. */
    protected static Image retrieveImage(String imageName)
    {
        return images.get(imageName);
    }

    /** Releases a image from the internal image container. */
    protected static void releaseImage(String imageName)
    {
        images.remove(imageName);
    }

    /** This replaces all transparent fields with the given color.
     * @return new Image with recolored transparency */
    public static Image colorTransparency(Image og, Color color){
        int width = (int) og.getWidth();
        int height = (int) og.getHeight();
        PixelReader pr = og.getPixelReader();

        WritableImage result = new WritableImage(width, height);
        PixelWriter pw = result.getPixelWriter();

        IntBuffer buffer = IntBuffer.allocate(width*height);
        WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();

        pr.getPixels(0,0,width,height,wpf,buffer,width);
        pw.setPixels(0,0,width,height,wpf,buffer,width);

        for(int i = 0; i < (width*height); i++){
            int pixel = buffer.array()[i];
            // The mask is needed because >> keeps the sign bit, so an alpha of 128 or more would
            // otherwise come out negative.
            int alpha = (pixel >> 24) & 0xFF;

            if(alpha == 0){
                // Converts the row-major buffer index into coordinates. With width 16, i=35 is
                // pixel (3,2). Only pixels with alpha exactly 0 are replaced, and partly
                // transparent ones stay as they were.
                pw.setColor(i%width, i/width, color);
            }
        }

        return result;
    }

    /** This fills all fully transparent pixels with the given color at full opacity;
     *  partly transparent pixels keep their color and alpha. */
    public static Image addColorToTransparency(Image og, Color color){
        int width = (int) og.getWidth();
        int height = (int) og.getHeight();
        PixelReader pr = og.getPixelReader();

        WritableImage result = new WritableImage(width, height);
        PixelWriter pw = result.getPixelWriter();

        IntBuffer buffer = IntBuffer.allocate(width*height);
        WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();

        pr.getPixels(0,0,width,height,wpf,buffer,width);
        pw.setPixels(0,0,width,height,wpf,buffer,width);

        for(int i = 0; i < (width*height); i++){
            int pixel = buffer.array()[i];
            int alpha = (pixel >> 24) & 0xFF;

            if(alpha != 255){
                double opacity = 1;
                double red = 0,green = 0,blue = 0;

                if(alpha != 0){
                    // Partly transparent pixels are written back with their own color and alpha,
                    // so they look unchanged.
                    opacity = alpha/255.0;

                    red = ((pixel >> 16) & 0xFF)/255.0;
                    green = ((pixel >> 8) & 0xFF)/255.0;
                    blue = ((pixel >> 0) & 0xFF)/255.0;
                }
                else{
                    // The fill color's own opacity is ignored, because opacity stays 1 for these
                    // pixels.
                    red = color.getRed();
                    green = color.getGreen();
                    blue = color.getBlue();
                }

                pw.setColor(i%width, i/width, Color.color(red, green, blue, opacity));
            }
        }

        return result;
    }

    /** This method rotates a picture
     * @param og original image
     * @param turnAction method name that determines what action is done */
    private static Image turnImage(Image og, String turnAction){
        int width = (int)og.getWidth();
        int height = (int)og.getHeight();

        // a turned image is as wide as the original is high
        WritableImage result = turnAction.startsWith("turn") ? new WritableImage(height,width) : new WritableImage(width,height);
        PixelWriter pw = result.getPixelWriter();
        PixelReader pr = og.getPixelReader();

        switch (turnAction){
            case "turnRight":
                for(int x = 0; x < height; x++){
                    for(int y = 0; y < width; y++){
                        // This rotates clockwise. For a 2x3 source, the bottom-left pixel (0,2)
                        // becomes the top-left pixel (0,0) of the 3x2 result.
                        pw.setColor(x,y,pr.getColor(y, height-1 - x));
                    }
                }
                break;
            case "turnLeft":
                for(int x = 0; x < height; x++){
                    for(int y = 0; y < width; y++){
                        // This rotates counter-clockwise. The top-right source pixel (width-1,0)
                        // becomes the result pixel (0,0).
                        pw.setColor(x,y, pr.getColor(width-1 - y, x));
                    }
                }
                break;
            case "invertH":
                for(int x = 0; x < width; x++){
                    for(int y = 0; y < height; y++){
                        pw.setColor(x,y, pr.getColor(width-1 - x, y));
                    }
                }
                break;
            case "invertV":
                for(int x = 0; x < width; x++){
                    for(int y = 0; y < height; y++){
                        pw.setColor(x,y,pr.getColor(x,height-1 - y));
                    }
                }
                break;
        }

        return result;
    }

    /** This methods turns an image to the right. */
    public static Image turnRight(Image og){
        return turnImage(og,"turnRight");
    }

    /** This methods turns an image to the left. */
    public static Image turnLeft(Image og){
        return turnImage(og,"turnLeft");
    }

    /** This methods inverts the image horizontally. */
    public static Image invertHorizontally(Image og){
        return turnImage(og,"invertH");
    }

    /** This methods turns the image vertically. */
    public static Image invertVertically(Image og){
        return turnImage(og,"invertV");
    }

    public static Image mergeImages(Image back, Image front) {
        return mergeImages(back,front,0,0);
    }

    public static Image mergeImages(Image back, Image front, int offsetX, int offsetY) {
        int widthBack = (int) back.getWidth();
        int heightBack = (int) back.getHeight();

        int widthFront = (int) front.getWidth();
        int heightFront = (int) front.getHeight();

        if (widthBack < widthFront && heightBack < heightFront) {
            throw new IllegalArgumentException("image2 is too large");
        } else if (offsetX < 0 || offsetY < 0 || offsetX + widthFront > widthBack || offsetY + heightFront > heightBack) {
            throw new IllegalArgumentException("invalid offset");
        }

        WritableImage result = new WritableImage(back.getPixelReader(), widthBack, heightBack);
        PixelWriter pw = result.getPixelWriter();

        WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
        IntBuffer buffer = IntBuffer.allocate(widthBack * heightBack);
        PixelReader pr = result.getPixelReader();
        pr.getPixels(0, 0, widthBack, heightBack, wpf, buffer, widthBack);

        IntBuffer buffer2 = IntBuffer.allocate(widthFront * heightFront);
        pr = front.getPixelReader();
        pr.getPixels(0, 0, widthFront, heightFront, wpf, buffer2, widthFront);

        // setPixels replaces the covered area outright, so transparent front pixels also make the
        // back transparent there.
        pw.setPixels(offsetX, offsetY, widthFront, heightFront, wpf, buffer2, widthFront);

        return result;
    }

    /** Returns a new image filled with the given color and size*/
    public static Image createImage(Color c, int width, int height)
    {
        Image result = new WritableImage(width,height);
        PixelWriter pw = ((WritableImage)result).getPixelWriter();

        for(int x = 0; x < width;x++)
        {
            for(int y = 0; y < height;y++)
            {
                pw.setColor(x,y,c);
            }
        }

        return result;
    }

    public static WritableImage mergeImagesWithTransparency(Image back, Image front) {
        return mergeImagesWithTransparency(back, front, 0, 0);
    }

    public static WritableImage mergeImagesWithTransparency(Image back, Image front, int offsetX, int offsetY) {
        int widthBack = (int) back.getWidth();
        int heightBack = (int) back.getHeight();

        int widthFront = (int) front.getWidth();
        int heightFront = (int) front.getHeight();

        if (widthBack < widthFront && heightBack < heightFront) {
            throw new IllegalArgumentException("image2 is too large");
        } else if (offsetX < 0 || offsetY < 0 || offsetX + widthFront > widthBack || offsetY + heightFront > heightBack) {
            throw new IllegalArgumentException("invalid offset");
        }

        WritableImage result = new WritableImage(back.getPixelReader(), widthBack, heightBack);
        PixelWriter pw = result.getPixelWriter();

        WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
        IntBuffer buffer = IntBuffer.allocate(widthBack * heightBack);
        PixelReader pr = result.getPixelReader();
        pr.getPixels(0, 0, widthBack, heightBack, wpf, buffer, widthBack);

        IntBuffer buffer2 = IntBuffer.allocate(widthFront * heightFront);
        pr = front.getPixelReader();
        pr.getPixels(0, 0, widthFront, heightFront, wpf, buffer2, widthFront);

        for(int i = 0; i < buffer2.limit(); i++) {
            int color = buffer2.array()[i];
            int alpha = (color >> 24) & 0xFF;
            // Any pixel that is not fully transparent replaces the back pixel completely, alpha
            // included. Partly transparent pixels are not blended.
            if(alpha != 0x00) {
                // place the front pixel at its offset position within the back image
                int target = (offsetY + i / widthFront) * widthBack + offsetX + i % widthFront;
                buffer.put(target, color);
            }
        }

        pw.setPixels(0, 0, widthBack, heightBack, wpf, buffer, widthBack);

        return result;
    }

    public static Image removeTransparency(Image image) {
        int width = (int) image.getWidth();
        int height = (int) image.getHeight();

        WritableImage result = new WritableImage(image.getPixelReader(), width, height);
        PixelWriter pw = result.getPixelWriter();

        WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
        IntBuffer buffer = IntBuffer.allocate(width * height);
        PixelReader pr = result.getPixelReader();
        pr.getPixels(0, 0, width, height, wpf, buffer, width);

        for(int i = 0; i < buffer.limit(); i++) {
            int color = buffer.array()[i];
            // 255 << 24 is 0xFF000000. It forces full opacity and keeps the RGB bits, so whatever
            // color was stored under transparent pixels becomes visible.
            color = color | (255 << 24);
            buffer.put(i, color);
        }

        pw.setPixels(0, 0, width, height, wpf, buffer, width);

        return result;
    }

    public static void imageToFile(Image image, File f) {
        int width = (int)image.getWidth();
        int height = (int)image.getHeight();
        PixelReader pr = image.getPixelReader();
        BufferedImage ri = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        for(int x = 0; x < width; x++) {
            for(int y = 0; y < height; y++) {
                // The ARGB int from JavaFX has the same layout as TYPE_INT_ARGB, so pixels can be
                // copied without conversion.
                ri.setRGB(x, y, pr.getArgb(x, y));
            }
        }

        try {
            ImageIO.write(ri, "PNG", f);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers are not forced to handle
            // it.
            throw new UncheckedIOException(e);
        }
    }
}
