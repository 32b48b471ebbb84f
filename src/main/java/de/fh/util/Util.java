package de.fh.util;

public final class Util
{
    private Util()
    {
    }

    /**
     * @param s a text
     * @return the text with its first letter in upper and the others in lower case
     */
    public static String capitalize(String s)
    {
        if (s == null || s.isEmpty())
            return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
