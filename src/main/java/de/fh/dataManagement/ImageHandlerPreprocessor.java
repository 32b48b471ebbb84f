package de.fh.dataManagement;

import de.fh.Constants;

import javafx.scene.image.Image;

/**
 * The ImageHandlerPreprocessor processes the image paths based on the season, holiday and events.
 * The ImageHandler are called with the processed image path.
 */
public class ImageHandlerPreprocessor {
    
    /**
     * stores the image under 'imageName' in the image cache,
     * if allowed and it exists, it calls with the resource under 'imageName'
     * of the chosen set of the event i.e. halloween or christmas
     * in the image cache
     * @param imageName Name and path to the image
     * @param defaultImage resource to use if 'imageName' doesn't exist
     */
    public static void storeImageOrDefault(String imageName, Image defaultImage){
        // Halloween is checked before Christmas, so if both are active the Halloween set wins. An
        // event variant is used only if that prefixed resource was discovered.
        if (Constants.ALLOW_EVENTS){
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+imageName)){
                ImageHandler.storeImage(Constants.HALLOWEEN_IDENTIFIER+imageName);
                return;
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+imageName)){
                ImageHandler.storeImage(Constants.CHRISTMAS_IDENTIFIER+imageName);
                return;
            }
        }
        // This branch is reached when events are off, or no event variant exists for this name.
        // The default image goes through storeImage(String, Image) only if the plain resource is
        // missing as well.
        if (ImageHandler.discoveredImage(imageName))
            ImageHandler.storeImage(imageName);
        else
            storeImage(imageName, defaultImage);
    }
    
    /**
     * loads an image, if allowed and existing,
     * it pulls the pic of the chosen set of the event i.e. halloween or christmas
     * @param picName Name and path to the image
     * @return the loaded image or null if not existing
     */
    public static Image loadImage(String picName)
    {
        // An event lookup prepends the identifier to the full given path. For "x.png" it checks
        // HALLOWEEN_IDENTIFIER + "x.png", then CHRISTMAS_IDENTIFIER + "x.png", then "x.png"
        // itself.
        if (Constants.ALLOW_EVENTS)
        {
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+picName)) {
                return ImageHandler.loadImage(Constants.HALLOWEEN_IDENTIFIER+picName);
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+picName)) {
                return ImageHandler.loadImage(Constants.CHRISTMAS_IDENTIFIER+picName);
            }
        }
        // A missing plain resource yields null and a message on stderr, so callers must handle
        // null.
        if (!ImageHandler.discoveredImage(picName))
        {
            System.err.println("Image "+picName+" doesn't exist");
            return null;
        }
        
        return ImageHandler.loadImage(picName);
    }
    
    /**
     * loads an image with another resolution, if allowed and existing,
     * it pulls the pic of the chosen set of the event i.e. halloween or christmas
     * @param picName Name and path to the image
     * @param width resolution width
     * @param height resolution height
     * @return the loaded image or null if not existing
     */
    public static Image loadImage(String picName, int width, int height)
    {
        if (Constants.ALLOW_EVENTS)
        {
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+picName))
                return ImageHandler.loadImage(Constants.HALLOWEEN_IDENTIFIER+picName, width, height);
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+picName))
                return ImageHandler.loadImage(Constants.CHRISTMAS_IDENTIFIER+picName, width, height);
        }
        // The same fallback order applies as in loadImage(String). The size is passed on unchanged
        // to whichever resource is found.
        if (!ImageHandler.discoveredImage(picName))
        {
            System.err.println("Image "+picName+" doesn't exist");
            return null;
        }
        
        return ImageHandler.loadImage(picName, width, height);
    }
    
    /**
     * loads an image and split it into sub-images, if allowed and existing,
     * it pulls the pic of the chosen set of the event i.e. halloween or christmas
     * @param picName Name and path to the image
     * @param cols amount of cols in the grid of sub-images
     * @param rows amount of rows in the grid of sub-images
     * @return the loaded sub-images as array or null if not existing
     */
    public static Image[] loadSubImages(String picName, int cols, int rows)
    {
        if (Constants.ALLOW_EVENTS)
        {
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+picName))
                return ImageHandler.loadSubImages(Constants.HALLOWEEN_IDENTIFIER+picName, cols, rows);
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+picName))
                return ImageHandler.loadSubImages(Constants.CHRISTMAS_IDENTIFIER+picName, cols, rows);
        }
        
        // A missing plain resource yields null rather than an empty array.
        if (!ImageHandler.discoveredImage(picName))
        {
            System.err.println("Image "+picName+" doesn't exist");
            return null;
        }
        return ImageHandler.loadSubImages(picName, cols, rows);
    }
    
    /**
     * loads an image with another resolution and split it into sub-images,
     * if allowed and existing, it pulls the pic of the chosen set of the event i.e. halloween or christmas
     * @param picName Name and path to the image
     * @param width resolution width
     * @param height resolution height
     * @param cols amount of cols in the grid of sub-images
     * @param rows amount of rows in the grid of sub-images
     * @return the loaded sub-images as array
     */
    public static Image[] loadSubImages(String picName, int width, int height, int cols, int rows) {
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+picName))
                return ImageHandler.loadSubImages(Constants.HALLOWEEN_IDENTIFIER + picName, width, height, cols, rows);
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+picName))
                return ImageHandler.loadSubImages(Constants.CHRISTMAS_IDENTIFIER + picName, width, height, cols, rows);
        }
        // The plain-name fallback here is called without a discoveredImage check first, so a
        // missing resource is handled by ImageHandler alone.
        return ImageHandler.loadSubImages(picName, width, height, cols, rows);
    }
    
    /**
     * caches the image, if allowed and existing,
     * it stores the picture from the chosen set of the event i.e. halloween or christmas
     * note: doesn't load the image
     * @param imageName Name and path to the image
     */
    public static void storeImage(String imageName){
        if (Constants.ALLOW_EVENTS){
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+imageName)){
                ImageHandler.storeImage(Constants.HALLOWEEN_IDENTIFIER+imageName);
                return;
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+imageName)){
                ImageHandler.storeImage(Constants.CHRISTMAS_IDENTIFIER+imageName);
                return;
            }
        }
        // A missing resource only prints a message; nothing is stored and no exception is thrown.
        if (!ImageHandler.discoveredImage(imageName)){
            System.err.println("Image "+imageName+ " doesn't exist");
            return;
        }
        ImageHandler.storeImage(imageName);
    }
    
    /**
     * caches the image,
     * @param imageName Name in the image cache
     * @param image image-resource to store
     */
    public static void storeImage(String imageName, Image image){
        // Every branch makes the same call, so the event flags do not change where this image is
        // stored.
        if (Constants.ALLOW_EVENTS){
            if (Constants.isHalloween()){
                ImageHandler.storeImage(imageName, image);
                return;
            }
            if (Constants.isChristmas()){
                ImageHandler.storeImage(imageName, image);
                return;
            }
        }
        ImageHandler.storeImage(imageName, image);
    }
    
    /**
     * caches an image with another resolution in the image cache,
     * if allowed and existing,
     * it stores the picture from the chosen set of the event i.e. halloween or christmas
     * note: doesn't load the image
     * @param imageName Name and path to the image
     * @param width resolution width
     * @param height resolution height
     */
    public static void storeImage(String imageName, int width, int height){
        if (Constants.ALLOW_EVENTS){
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+imageName)){
                // Both the plain name and the event-prefixed name are handed to ImageHandler,
                // together with the size.
                ImageHandler.storeImage(imageName, Constants.HALLOWEEN_IDENTIFIER+imageName, width, height);
                return;
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+imageName)){
                ImageHandler.storeImage(imageName, Constants.CHRISTMAS_IDENTIFIER+imageName, width, height);
                return;
            }
        }
        // The plain-name fallback is called without a discoveredImage check, so a missing resource
        // is left to ImageHandler.
        ImageHandler.storeImage(imageName, width, height);
    }
    
    /**
     * caches an image into a grid of sub-images in the image cache,
     * if allowed and existing,
     * it stores the pictures from the chosen set of the event i.e. halloween or christmas
     * note: doesn't load or split the image
     * @param imageName Name and path to the image
     * @param cols amount of cols in the grid of sub-images
     * @param rows amount of rows in the grid of sub-images
     */
    public static void storeSubImages(String imageName, int cols, int rows){
        if (Constants.ALLOW_EVENTS){
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+imageName)){
                // Both the plain name and the event-prefixed name are handed to ImageHandler,
                // together with the grid size.
                ImageHandler.storeSubImages(imageName, Constants.HALLOWEEN_IDENTIFIER+imageName, cols, rows);
                return;
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+imageName)){
                ImageHandler.storeSubImages(imageName, Constants.CHRISTMAS_IDENTIFIER+imageName, cols, rows);
                return;
            }
        }
        // A missing plain resource only prints a message; no sub-images are stored.
        if (!ImageHandler.discoveredImage(imageName)){
            System.err.println("Image "+imageName+ " doesn't exist");
            return;
        }
        ImageHandler.storeSubImages(imageName, cols, rows);
    }
    
    /**
     * caches an image with another resolution into a grid of sub-images in the image cache,
     * if allowed and existing,
     * it stores the pictures from the chosen set of the event i.e. halloween or christmas
     * note: doesn't load or split the image
     * @param imageName Name and path to the image
     * @param width resolution width
     * @param height resolution height
     * @param cols amount of cols in the grid of sub-images
     * @param rows amount of rows in the grid of sub-images
     */
    public static void storeSubImages(String imageName, int width, int height, int cols, int rows){
        if (Constants.ALLOW_EVENTS){
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER + imageName)){
                ImageHandler.storeSubImages(imageName, Constants.HALLOWEEN_IDENTIFIER+imageName, width, height, cols, rows);
                return;
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+imageName)){
                ImageHandler.storeSubImages(imageName, Constants.CHRISTMAS_IDENTIFIER+imageName, width, height, cols, rows);
                return;
            }
        }
        // The plain-name fallback is called without a discoveredImage check, so a missing resource
        // is left to ImageHandler.
        ImageHandler.storeSubImages(imageName, width, height, cols, rows);
    }
    
    /**
     * retrieves the image stored under 'imageName' from the cache
     * note: doesn't load the image file
     * @param imageName Name in cache or path to the image
     * @return the image of cache
     */
    public static Image retrieveImage(String imageName) {
        if (Constants.ALLOW_EVENTS) {
            // The event variant is picked by whether the prefixed resource was discovered. This
            // must match the name the image was cached under, or the plain lookup is used instead.
            if (Constants.isHalloween() && ImageHandler.discoveredImage(Constants.HALLOWEEN_IDENTIFIER+imageName))
                return ImageHandler.retrieveImage(Constants.HALLOWEEN_IDENTIFIER+imageName);
            if (Constants.isChristmas() && ImageHandler.discoveredImage(Constants.CHRISTMAS_IDENTIFIER+imageName))
                return ImageHandler.retrieveImage(Constants.CHRISTMAS_IDENTIFIER+imageName);
        }
        return ImageHandler.retrieveImage(imageName);
    }
}
