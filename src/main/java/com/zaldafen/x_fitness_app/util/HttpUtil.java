/*
 * Wraps each server endpoint of the app in a static method that builds an OkHttp request and sends
 * it asynchronously with enqueue. The caller's Callback later receives the response or failure on
 * an OkHttp background thread. Most endpoints sit under BASE + "api/", while the two feedback and
 * file-upload calls use BASE + "sys/" directly. Nearly every method shares one lazily fetched
 * static client. The mail, email-lookup, login and both "sys/" calls send no token; register and
 * change password put it in a "cookie" header, and the rest send it as "Authorization". Most
 * methods catch and print any exception from building or queuing the request, and in that case the
 * callback is never invoked.
 */
package com.zaldafen.x_fitness_app.util;

import com.zaldafen.x_fitness_app.data.cl880.model.HistorySleep;
import com.zaldafen.x_fitness_app.entity.BodyFat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

    // The server's address: the system property "server.url", by default the local server.
    public static final String BASE = System.getProperty("server.url", "http://127.0.0.1:8089/");
    private static String url = BASE + "api/";
    /**
     * Shared by every method except sendOkHttpRequest; each method assigns it from
     * OkHttpUtils.getInstance() only while it is still null, so the first call to run fixes it for
     * all later ones.
     */
    private static OkHttpClient client;
    /**
     * Media type for the JSON array body built in sendSleepSave; no other method uses it.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type of the hand-built "key=value&key=value" bodies; text values in those strings
     * must already be URL-encoded, which encode does, while numbers print as plain digits and need
     * no encoding.
     */
    private static final MediaType urlencoded = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Sent as the plain-text value of the "imagetype" form part in both upload methods; it is not
     * the content type of the request itself.
     */
    private static String mImageType = "multipart/form-data";


    /**
     * Posts all files as one multipart form to BASE + "sys/file/fileUpload", without the "api/"
     * segment and without a token.
     */
    public static void sendSysFileUpload(List<File> fileList, okhttp3.Callback callback) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Each file becomes its own "filepond" part named by position (file0.png, file1.png,
            // ...) and typed image/png whatever its real content; an empty list sends only the
            // "imagetype" part, and a null list throws inside the try, so nothing is sent.
            for (int i = 0; i < fileList.size(); i++) {
                RequestBody body = RequestBody.create(MediaType.parse("image/png"), fileList.get(i));
                builder.addFormDataPart("filepond", "file" + i + ".png", body);
            }
            builder.addFormDataPart("imagetype", mImageType);
            MultipartBody build = builder.build();
            // The shared client is fetched on first use; the same null check appears before every
            // send below.
            if (client == null)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(BASE + "sys/file/fileUpload").method("POST", build).build();
            // enqueue returns at once; the callback runs later on an OkHttp worker thread, so
            // callers must switch threads before touching UI.
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends feedback as a GET with all three values in the query string, in the order
     * pictureReviewUrl, feedback, contact; e.g. suggestion "too slow" arrives as
     * feedback=too+slow. There is no try here, so an exception while building the request reaches
     * the caller.
     */
    public static void sendOkHttpRequest(String suggestion, String contact, String pictureReviewUrl, okhttp3.Callback callback) {
        String url = BASE + "sys/feedback/save?pictureReviewUrl=" + encode(pictureReviewUrl)
                + "&feedback=" + encode(suggestion) + "&contact=" + encode(contact);
        // A fresh client with OkHttp's default settings is created for this call instead of the
        // shared one.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    // URL-encodes a query parameter value; null stays the literal "null"
    private static String encode(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 获取邮箱验证码
     *
     * @param account
     * @param callback
     */
    public static void sendMailVerification(String account, Callback callback) {
        try {
            // No token is attached to this request; the account is the only form field.
            String address = url + "user/sendMailVerification";
            StringBuilder sb = new StringBuilder();
            sb.append("account=").append(encode(account));
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).method("POST", body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询邮箱是否已存在
     *
     * @param account
     * @param callback
     */
    public static void sendEmailIsExist(String account, Callback callback) {
        // Sent as a GET with the account in the query string; unlike most methods there is no try,
        // so an exception while building the request reaches the caller instead of being printed.
        String address = url + "user/emailIsExist?account=" + encode(account);
        if (null == client)
            client = OkHttpUtils.getInstance();
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The body carries account, code, mobileId and password; the token is added with addHeader as
     * the raw value of a "cookie" header, not as "Authorization", so whatever string the caller
     * passes becomes the whole header value.
     */
    public static void sendRegister(String account, String code, String mobileId, String password, String token, Callback callback) {
        try {
            String address = url + "user/register";
            StringBuilder sb = new StringBuilder();
            // Every text value passes through encode, so a password like "a&b=c" is sent as
            // "a%26b%3Dc" and cannot split into extra fields; a null field arrives as the text
            // "null".
            sb.append("account=").append(encode(account)).append("&code=").append(encode(code)).append("&mobileId=").append(encode(mobileId)).append("&password=").append(encode(password));
            RequestBody requestBody = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).addHeader("cookie", token).method("POST", requestBody).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送登录网络请求
     *
     * @param account
     * @param mobileId
     * @param password
     * @param callback
     */
    public static void sendLogin(String account, String mobileId, String password, Callback callback) {
        try {
            String address = url + "user/login";
            StringBuilder sb = new StringBuilder();
            // Same encoding as registration, minus the code field; no token header is added to
            // this request.
            sb.append("account=").append(encode(account)).append("&mobileId=").append(encode(mobileId)).append("&password=").append(encode(password));
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).method("POST", body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same shape as sendRegister: code and new password travel URL-encoded in the form body, and
     * the token again goes in a "cookie" header rather than "Authorization".
     */
    public static void sendChangePassword(String account, String code, String newPwd, String token, Callback callback) {
        try {
            String address = url + "user/changePassword";
            StringBuilder sb = new StringBuilder();
            sb.append("account=").append(encode(account)).append("&code=").append(encode(code)).append("&newPwd=").append(encode(newPwd));
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).addHeader("cookie", token).method("POST", body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送删除用户网络请求
     *
     * @param token    用户标识
     * @param callback 回调接口
     */
    public static void sendDelete(String token, Callback callback) {
        try {
            String address = url + "user/delete";
            // An empty FormBody is needed because OkHttp rejects a POST without a body; the
            // Authorization header is the only data this request carries.
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a single file as the multipart part "file" with the fixed filename testImage.png and
     * type image/png, plus the same "imagetype" text part as sendSysFileUpload; unlike that method
     * it goes to the "api/" path and carries the token.
     */
    public static void sendUploadPhoto(String token, File file, Callback callback) {
        // 头像上传
        try {
            String address = url + "user/uploadPhoto";
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            RequestBody build_FilePart = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "testImage.png", fileBody)
                    .addFormDataPart("imagetype", mImageType)
                    .build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).method("POST", build_FilePart).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers are appended as plain decimal text and only name passes through encode; e.g.
     * birthday 123, gender 1, height 175, name "A B", weight 70 give
     * "birthday=123&gender=1&height=175&name=A+B&weight=70".
     */
    public static void sendCompleteUserInfo(String token, long birthday, int gender, int height, String name, int weight, Callback callback) {
        try {
            String address = url + "user/completeUserInfo";
            StringBuilder sb = new StringBuilder();
            sb.append("birthday=").append(birthday).append("&gender=").append(gender).append("&height=").append(height)
                    .append("&name=").append(encode(name)).append("&weight=").append(weight);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).method("POST", body).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty form; the token in "Authorization" is the only input.
     */
    public static void sendGetUserInfo(String token, Callback callback) {
        try {
            String address = url + "user/getUserInfo";
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).method("POST", body).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The time range goes in the query string of a GET (Request.Builder defaults to GET when no
     * method is set), endTime first; the two values are not checked for order.
     */
    public static void sendCardGet(long endTime, long startTime, String token, Callback callback) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("?endTime=").append(endTime).append("&startTime=").append(startTime);
            String address = url + "card/get" + sb.toString();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clockingTime is the only form field, printed as plain digits.
     */
    public static void sendCardSet(long clockingTime, String token, Callback callback) {
        try {
            String address = url + "card/set";
            StringBuilder sb = new StringBuilder();
            sb.append("clockingTime=").append(clockingTime);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).method("POST", body).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A GET with no parameters other than the Authorization header.
     */
    public static void sendGetCardRanking(String token, Callback callback) {
        try {
            String address = url + "card/getCardRanking";
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendHome(String token, Callback callback) {
        try {
            String address = url + "user/home";
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            // post(body) is equivalent to method("POST", body); the empty form only satisfies
            // OkHttp's requirement that a POST have a body.
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged query; e.g. endTime 200, length 20, page 1, startTime 100 build
     * "bloodOxygen/history?endTime=200&length=20&page=1&startTime=100". length and page pass
     * through unchecked, so zero or negative values reach the server as given.
     */
    public static void sendBloodOxygenHistory(String token, long endTime, int length, int page, long startTime, Callback callback) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("?endTime=").append(endTime).append("&length=").append(length).append("&page=").append(page).append("&startTime=").append(startTime);
            String address = url + "bloodOxygen/history" + sb.toString();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendBloodOxygenHome(String token, Callback callback) {
        try {
            String address = url + "bloodOxygen/home";
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves one reading as four numeric form fields; ints and longs print as digits with an
     * optional minus sign, so no encoding is needed.
     */
    public static void sendBloodOxygenSave(String token, long createTime, int oxyValue, int temperature, int weatherType, Callback callback) {
        try {
            String address = url + "bloodOxygen/save";
            StringBuilder sb = new StringBuilder();
            sb.append("createTime=").append(createTime).append("&oxyValue=").append(oxyValue).append("&temperature=").append(temperature).append("&weatherType=").append(weatherType);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query layout and parameter order as sendBloodOxygenHistory, against bodyFatScale/get.
     */
    public static void sendBodyFatScaleGet(String token, long endTime, int length, int page, long startTime, Callback callback) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("?endTime=").append(endTime).append("&length=").append(length).append("&page=").append(page).append("&startTime=").append(startTime);
            String address = url + "bodyFatScale/get" + sb.toString();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBodyFatScaleHome(String token, Callback callback) {
        try {
            String address = url + "bodyFatScale/home";
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps BodyFat getters onto server field names, several renamed: getPercentAge becomes
     * bodyFat, getTimestamp createTime, getMuscleContent muscle, getStandard status, getSf
     * subcutaneousFat and getWaterContent water. temperature and weatherType come from the
     * parameters, not from the BodyFat, and a null bodyFat throws inside the try, so nothing is
     * sent.
     */
    public static void sendBodyFatScaleSave(String token, BodyFat bodyFat, int temperature, int weatherType, Callback callback) {
        try {
            String address = url + "bodyFatScale/save";
            StringBuilder sb = new StringBuilder();
            sb.append("adc=").append(bodyFat.getAdc())
                    .append("&bmi=").append(bodyFat.getBmi())
                    .append("&bodyFat=").append(bodyFat.getPercentAge())
                    .append("&boneDensity=").append(bodyFat.getBoneDensity())
                    .append("&createTime=").append(bodyFat.getTimestamp())
                    .append("&humidity=").append(bodyFat.getHumidity())
                    .append("&muscle=").append(bodyFat.getMuscleContent())
                    .append("&physicalAge=").append(bodyFat.getPhysicalAge())
                    .append("&protein=").append(bodyFat.getProtein())
                    .append("&status=").append(bodyFat.getStandard())
                    .append("&subcutaneousFat=").append(bodyFat.getSf())
                    .append("&temperature=").append(temperature)
                    .append("&visceralFat=").append(bodyFat.getVisceralFat())
                    .append("&water=").append(bodyFat.getWaterContent())
                    .append("&weatherType=").append(weatherType)
                    .append("&weight=").append(bodyFat.getWeight());
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads a target through a POST form carrying motionType, whereas workout/getTotal and
     * workout/getAchieveAndTotal send motionType in the query string of a GET.
     */
    public static void sendTargetGet(String token, int motionType, Callback callback) {
        try {
            String address = url + "target/get";
            StringBuilder sb = new StringBuilder();
            sb.append("motionType=").append(motionType);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All eight fields are sent in parameter order; distance is a double and prints in Java's
     * default form, e.g. 5.0 as "5.0" and 12345678.0 as "1.2345678E7", while every other value
     * prints as plain digits.
     */
    public static void sendTargetSet(String token, int motionType, long calories, long createTime, double distance, long duration, long ropeNum, int ropeType, int tyreSize, Callback callback) {
        try {
            String address = url + "target/set";
            StringBuilder sb = new StringBuilder();
            sb.append("motionType=").append(motionType)
                    .append("&calories=").append(calories)
                    .append("&createTime=").append(createTime)
                    .append("&distance=").append(distance)
                    .append("&duration=").append(duration)
                    .append("&ropeNum=").append(ropeNum)
                    .append("&ropeType=").append(ropeType)
                    .append("&tyreSize=").append(tyreSize);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * motionType is appended straight into the query string; the request is a GET authorized by
     * the token.
     */
    public static void sendWorkoutGetAchieveAndTotal(String token, int motionType, Callback callback) {
        try {
            String address = url + "workout/getAchieveAndTotal?motionType=" + motionType;
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty-body POST; only the token identifies what is asked for.
     */
    public static void sendWorkoutGetLatestMotion(String token, Callback callback) {
        try {
            String address = url + "workout/getLatestMotion";
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendWorkoutGetTotal(String token, int motionType, Callback callback) {
        try {
            String address = url + "workout/getTotal?motionType=" + motionType;
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMotionHome(String token, Callback callback) {
        try {
            String address = url + "workout/motionHome";
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paging layout as the other history calls, with motionType placed between length and
     * page.
     */
    public static void sendWorkoutHistory(String token, long endTime, int length, int motionType, int page, long startTime, Callback callback) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("?endTime=").append(endTime)
                    .append("&length=").append(length)
                    .append("&motionType=").append(motionType)
                    .append("&page=").append(page)
                    .append("&startTime=").append(startTime);
            String address = url + "workout/history" + sb.toString();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's StringBuilder unchanged as the form body, so the caller must already have
     * joined fields with "&" and URL-encoded any text; only toString is read, so the builder
     * itself is left as it was.
     */
    public static void sendWorkoutSave(String token, StringBuilder sb, Callback callback) {
        try {
            String address = url + "workout/save";
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by id through a POST form "id=<id>"; the body-fat, blood-oxygen and sleep delete
     * methods below follow the same pattern with their own paths.
     */
    public static void sendWorkoutDelete(String token, long id, Callback callback) {
        try {
            String address = url + "workout/delete";
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(id);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendBodyFatScaleDelete(String token, long id, Callback callback) {
        try {
            String address = url + "bodyFatScale/delete";
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(id);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBloodOxygenDelete(String token, long id, Callback callback) {
        try {
            String address = url + "bloodOxygen/delete";
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(id);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得用户运动数据的榜单排名
     *
     * @param token    用户标识
     * @param type     榜单类型
     * @param callback 回调接口
     */
    public static void sendWorkoutRanking(String token, int type, Callback callback) {
        try {
            // type is appended as-is to the query string of a GET.
            String address = url + "workout/ranking?type=" + type;
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three achieve methods are identical empty-body POSTs that differ only in their path.
     */
    public static void sendAchieveGetActive(String token, Callback callback) {
        try {
            String address = url + "achieve/getActive";
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendAchieveGetCalories(String token, Callback callback) {
        try {
            String address = url + "achieve/getCalories";
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///achieve/getMotion
    public static void sendAchieveGetMotion(String token, Callback callback) {
        try {
            String address = url + "achieve/getMotion";
            FormBody body = new FormBody.Builder().build();
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ///sleep/delete
    public static void sendSleepDelete(String token, long id, Callback callback) {
        try {
            String address = url + "sleep/delete";
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(id);
            RequestBody body = RequestBody.create(urlencoded, sb.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///sleep/history
    public static void sendSleepHistory(String token, long endTime, long startTime, Callback callback) {
        try {
            String address = url + "sleep/history" + "?endTime=" + endTime +
                    "&startTime=" + startTime;
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// sleep/save
    public static void sendSleepSave(String token, List<HistorySleep> sleepList, Callback callback) {
        try {
            String address = url + "sleep/save";
            JSONArray jsonArray = new JSONArray();
            int size = sleepList.size();
            for (int i = 0; i < size; i++) {
                HistorySleep sleep = sleepList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("count", sleep.actions.length);
                jsonObject.put("sleepData", sleep.actions);
                jsonObject.put("startTime", sleep.utc);
                jsonArray.put(jsonObject);
            }
            // The only body in this class sent as JSON rather than a form; a null list or a record
            // with null actions throws earlier inside the try, so nothing is sent.
            RequestBody body = RequestBody.create(JSON, jsonArray.toString());
            if (null == client)
                client = OkHttpUtils.getInstance();
            Request request = new Request.Builder().url(address).header("Authorization", token).post(body).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
