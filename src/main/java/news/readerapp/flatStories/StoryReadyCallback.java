/*
 * No-argument callback that StoryViewHolder calls when its holder at position 0 finishes loading.
 */
package news.readerapp.flatStories;

public interface StoryReadyCallback{
    void onStoryReady();
}
