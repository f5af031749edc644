/*
 * Subclass of j whose overrides call the superclass and narrow each result to GlideRequest, or to
 * GlideRequests for the manager itself. This lets callers keep the app's typed request and option
 * classes while chaining. The generic a(Class) is the only override that builds a request itself
 * rather than casting a superclass result. c(g) hands the superclass GlideOptions in both
 * branches, wrapping other options first.
 */
package com.peldaza.sbk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.i0;
import androidx.annotation.j0;
import androidx.annotation.n0;
import androidx.annotation.s;

import com.bumptech.glide.j;
import com.bumptech.glide.o.h;
import com.bumptech.glide.o.m;
import com.bumptech.glide.request.g;

import java.io.File;
import java.net.URL;

public class GlideRequests extends j {

    /**
     * Passes all four collaborators unchanged to the superclass.
     */
    public GlideRequests(@i0 com.bumptech.glide.c_2 glide, @i0 h lifecycle, @i0 m treeNode, @i0 Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> c() {
        // Like the other no-argument overrides here, this only narrows the type of the superclass
        // result.
        return (GlideRequest<Drawable>) super.c();
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<com.bumptech.glide.load.l.g.c_2> e() {
        return (GlideRequest<com.bumptech.glide.load.l.g.c_2>) super.e();
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<File> f() {
        return (GlideRequest<File>) super.f();
    }

    @Override
    protected void c(@i0 g options) {
        // GlideOptions are passed on as given. Any other g is applied through a(options) to a new
        // GlideOptions, and that result is passed on instead.
        if (options instanceof GlideOptions) {
            super.c(options);
        } else {
            super.c(new GlideOptions().a(options));
        }
    }

    /**
     * Kept synchronized like the overridden method; the superclass result is returned typed as
     * GlideRequests for chaining.
     */
    @Override
    @i0
    public synchronized GlideRequests b(@i0 g options) {
        return (GlideRequests) super.b(options);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> d(@j0 Drawable drawable) {
        return (GlideRequest<Drawable>) super.d(drawable);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Bitmap> b() {
        return (GlideRequest<Bitmap>) super.b();
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<File> d() {
        return (GlideRequest<File>) super.d();
    }

    /**
     * Accepts any model object and returns the superclass result as a File-typed request.
     */
    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<File> b(@j0 Object o) {
        return (GlideRequest<File>) super.b(o);
    }

    @Override
    @i0 @androidx.annotation.j
    public <ResourceType> GlideRequest<ResourceType> a(@i0 Class<ResourceType> resourceClass) {
        // Builds the request directly instead of calling super, passing the inherited fields a and
        // b together with this manager.
        return new GlideRequest<>(this.a, this, resourceClass, this.b);
    }

    @Override
    @i0
    public synchronized GlideRequests a(@i0 g options) {
        return (GlideRequests) super.a(options);
    }

    /**
     * Registers the listener through super and returns the result typed as GlideRequests.
     */
    @Override
    @i0
    public GlideRequests a(com.bumptech.glide.request.f<Object> listener) {
        return (GlideRequests) super.a(listener);
    }

    /**
     * Each model overload from here down forwards to the matching superclass overload and narrows
     * the result to a Drawable GlideRequest.
     */
    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }

    @Override
    @i0
    @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 @n0 @s Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    @Override
    @Deprecated
    @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 byte[] bytes) {
        return (GlideRequest<Drawable>) super.a(bytes);
    }

    @Override
    @i0 @androidx.annotation.j
    public GlideRequest<Drawable> a(@j0 Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }
}
