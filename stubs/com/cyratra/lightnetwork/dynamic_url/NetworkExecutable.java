// Stand-in for the outside core SDK (not served by any registry): turns an annotated interface into DynamicRequest builders.
package com.cyratra.lightnetwork.dynamic_url;

import com.cyratra.lightnetwork.dynamic_url.annotations.Body;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;
import com.cyratra.lightnetwork.dynamic_url.annotations.POST;
import com.cyratra.lightnetwork.dynamic_url.annotations.Path;
import com.cyratra.lightnetwork.dynamic_url.annotations.Query;
import com.cyratra.lightnetwork.dynamic_url.annotations.QueryMap;
import com.cyratra.lightnetwork.dynamic_url.annotations.TrackHeader;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * {@code create(Api.class)} gives an implementation of Api whose methods, annotated with
 * {@link GET} or {@link POST}, return a {@link DynamicRequest}: base URL + the annotation's path,
 * with {@link Path} arguments put into the path, {@link Query} and {@link QueryMap} arguments
 * added as query parameters and the {@link Body} argument as the body.
 */
public class NetworkExecutable {
    private final HttpManager httpManager;
    private final String baseUrl;

    public NetworkExecutable(HttpManager httpManager, String baseUrl) {
        this.httpManager = httpManager;
        this.baseUrl = baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return api.getName() + "@" + baseUrl;
                }
            }
            return build(method, args == null ? new Object[0] : args);
        });
    }

    private DynamicRequest build(Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get == null && post == null) {
            throw new IllegalStateException(method.getName() + " has neither @GET nor @POST");
        }
        String path = get != null ? get.value() : post.value();
        String body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    path = path.replace("{" + ((Path) annotation).value() + "}", encodeSegment(String.valueOf(args[i])));
                } else if (annotation instanceof Body && args[i] != null) {
                    body = args[i].toString();
                }
            }
        }
        HttpUrl url = HttpUrl.parse(join(baseUrl, path));
        if (url == null) {
            throw new IllegalArgumentException("not a URL: " + join(baseUrl, path));
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Query && args[i] != null) {
                    builder.addQueryParameter(((Query) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof QueryMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            builder.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                }
            }
        }
        TrackHeader track = method.getAnnotation(TrackHeader.class);
        return new DynamicRequest(httpManager, post != null, builder.build().toString(), body,
                track != null ? track.group() : null, track != null ? track.headerReadKey() : null);
    }

    private static String join(String base, String path) {
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    private static String encodeSegment(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
