/*
 * Describes one POST request: the target URL, the result class used to parse the reply, string
 * form fields, files to upload and an optional version header. getOkHttpRequest turns these into
 * an OkHttp Request. It builds a multipart body when any file was added and a URL-encoded form
 * otherwise, so fields and files must be set before it is called.
 */
package com.example.xiaohe.gooddirector.util.httpUtils;

import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:请求的参数
 */

public class XhRequestParams {
    /**
     * Starts empty. The first constructor and addParams(Map) replace it with the caller's map,
     * which is used directly, not copied.
     */
    private Map<String, String> stringMap = new HashMap<>();
    private Map<String, File> fileMap = new HashMap<>();
    private String url;
    private Class<? extends XhResult> resultClass;
    private String paramString;
    private String version;

    public XhRequestParams(String url, Class<? extends XhResult> resultClass, Map<String, String> stringMap) {
        // A null map here makes getOkHttpRequest throw when it iterates the fields.
        this.stringMap = stringMap;
        this.url = url;
        this.resultClass = resultClass;
        this.paramString = "";
    }

    /**
     * Leaves the field map empty until addParams(Map) supplies one.
     */
    public XhRequestParams(String url, Class<? extends XhResult> resultClass, String version) {
        this.url = url;
        this.resultClass = resultClass;
        this.version = version;
        this.paramString = "";
    }

    /**
     * 添加上传文件，为空时忽略
     *
     * @param key  表单的key
     * @param file 文件
     */
    public void addParams(String key, File file) {
        if (file != null) {
            // A second file under the same key replaces the first.
            fileMap.put(key, file);
        }
    }

    public void addParams(Map<String, String> params) {
        // Replaces the whole field map rather than merging into it.
        stringMap = params;
        String arg = paramString.equals("") ? "" : "&";
        paramString = paramString + arg;
    }


    public Request getOkHttpRequest() {
        Request request;
        // A single file switches the whole request, string fields included, to
        // multipart/form-data.
        if (!fileMap.isEmpty()) {
            //第一步：创建multipart表单
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

            //第二步
            //String post,form...加到requestBody里面
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                //第一个参数是 content-Disposition ，第二个参数拼接..后面是我们的form表单中的key值
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""),
                        //RequestBody 的 MediaType 为null,第二个参数是我们的value
                        RequestBody.create(null, entry.getValue()));
            }

            //遍历fileMap
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {

                //获取到文件,因为创建RequestBody要用到
                File file = entry.getValue();

                // Every file is sent as application/octet-stream whatever its real type, under its
                // own file name.
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

                //filename 是上传的文件名
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getName() + "\""),
                        fileBody
                );

            }
            // The version header is added only when version is non-empty. The first constructor
            // never sets it, so those requests carry none.
            if (TextUtils.isEmpty(version)) {
                request = new Request.Builder().url(url).post(builder.build()).build();
            } else {
                request = new Request.Builder().addHeader("version",version).url(url).post(builder.build()).build();
            }


        } else {
            // Without files, the fields are sent as an application/x-www-form-urlencoded body.
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            if (TextUtils.isEmpty(version)) {
                request = new Request.Builder().url(url).post(builder.build()).build();
            } else {
                request = new Request.Builder().addHeader("version",version).url(url).post(builder.build()).build();
            }

        }
        return request;
    }


    public String getParamString() {
        return paramString;
    }

    public Class<? extends XhResult> getResultClass() {
        return resultClass;
    }

    public String getUrl() {
        return url;
    }

    public void setResultClass(Class<? extends XhResult> resultClass) {
        this.resultClass = resultClass;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
