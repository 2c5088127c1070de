package it.syverio.controller;

/**
 * Interface to call in order to get asynchronous result
 */
public interface IAsyncResult {

    /**
     * output is the String result passed back once the background work has finished.
     */
    public void processFinish (String output);
}
