/*
 * Realm model of a blog post mapped from JSON, where Gson reads created_at and comments_allowed
 * into camelCase fields. The photo is exposed only through its original image string.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmBlogItem extends RealmObject {

    public static final String PRIMARY_KEY = "id";

    @PrimaryKey
    private long id;
    private String title;
    private String body;
    private Photo photo;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("comments_allowed")
    private boolean commentsAllowed;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isCommentsAllowed() {
        return commentsAllowed;
    }

    /**
     * Returns null when the post has no photo instead of failing.
     */
    public String getOriginalPhoto() {
        return photo != null ? photo.getOriginal() : null;
    }
}
