package de.fh.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties that are read from and written to an XML file by its name.
 */
public class Config extends Properties
{
    private static final long serialVersionUID = 1L;

    /**
     * Loads the properties from the given file.
     *
     * @param fileName name of the file
     * @throws IOException FileNotFoundException if the file is missing
     */
    public void loadFromXML(String fileName) throws IOException
    {
        try (InputStream in = new FileInputStream(fileName))
        {
            loadFromXML(in);
        }
    }

    /**
     * Stores the properties in the given file.
     *
     * @param fileName name of the file
     * @throws IOException if the file can't be written
     */
    public void storeToXML(String fileName) throws IOException
    {
        try (OutputStream out = new FileOutputStream(fileName))
        {
            storeToXML(out, null);
        }
    }

    /**
     * @param key key of the property
     * @return the value of the property or null
     */
    public String get(String key)
    {
        return getProperty(key);
    }
}
