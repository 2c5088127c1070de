package it.syverio.model;

import java.io.InputStream;

/**
 * Gives an HTTP response as a stream and converts a stream to text.
 */
public interface IHttpClient {

    /**
     * Transform inputStream in String 
     * @param in
     */
    public String inputStreamToString(InputStream in);
    
    /**
     * Get response InputStream
     */
    public InputStream getResponse();
}
