/*
 * Holds two public message timestamps, both starting at 0, with no behavior of its own.
 */
package cc.velleto.models;

public class ThreadCacheTime 
{
    public ThreadCacheTime() {}
    
    public long last_message_time        = 0;
    public long last_message_time_for_me = 0;
}
