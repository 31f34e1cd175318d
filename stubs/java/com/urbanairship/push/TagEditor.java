/*
 * Stand-in for the Urban Airship tag editor: collects additions and removals, the later call for a
 * tag winning, and applies them to the stand-in channel's tags.
 */
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final Set<String> channelTags;
    private final Set<String> tagsToAdd = new HashSet<>();
    private final Set<String> tagsToRemove = new HashSet<>();

    TagEditor(Set<String> channelTags) {
        this.channelTags = channelTags;
    }

    public TagEditor addTag(String tag) {
        tagsToRemove.remove(tag);
        tagsToAdd.add(tag);
        return this;
    }

    public TagEditor addTags(Set<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
        return this;
    }

    public TagEditor removeTag(String tag) {
        tagsToAdd.remove(tag);
        tagsToRemove.add(tag);
        return this;
    }

    public TagEditor removeTags(Set<String> tags) {
        for (String tag : tags) {
            removeTag(tag);
        }
        return this;
    }

    public void apply() {
        channelTags.addAll(tagsToAdd);
        channelTags.removeAll(tagsToRemove);
    }
}
