/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation from these
 * annotations. Every method is a POST whose path starts with a slash, so it resolves against the
 * root of the configured host. Every response body is parsed into a BaseResult carrying a typed
 * data payload. Arguments are Strings: @Query values go into the URL, while @Field values go into
 * a form-encoded body, which is why each method using @Field is also marked @FormUrlEncoded. Each
 * returned Observable sends its request only when subscribed, and SimpleObserver matches its
 * element type.
 */
package com.elrator.payapp.api;

import com.elrator.payapp.bluetooth.entity.DeviceEntity;
import com.elrator.payapp.bluetooth.entity.OrderInfoEntity;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.main.entity.OrderInfo;
import com.elrator.payapp.module.main.entity.OrderStatusEntity;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.module.main.entity.PushEntity;
import com.elrator.payapp.module.main.entity.ReadMessageEntity;
import com.elrator.payapp.module.main.entity.VersionEntity;
import com.elrator.payapp.module.my.entity.AccountEntity;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;
import com.elrator.payapp.module.my.entity.UserInfoEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @PackageName: com.elrator.payapp.api
 * 说明: api get post注解用法
 */
public interface ApiService {

    /**
     * All three arguments travel as query parameters and the body is empty; EmptyModel has no
     * fields, so only code and msg of the result carry meaning.
     */
    @POST("/api/publicCardInfo/deleteSubCardAccount")
    Observable<BaseResult<EmptyModel>> getDeleteSecondCard(@Query("userId") String userId, @Query("subCardPhone") String subCardPhone,@Query("accountNo") String accountNo);

    /**
     * Takes subCardPhone and mainPhone but no accountNo, unlike getDeleteSecondCard, so the two
     * deletions cannot share one call site without changing arguments.
     */
    @POST("/api/publicCardInfo/deleteMainCardAccount")
    Observable<BaseResult<EmptyModel>> DeleteMasterCard(@Query("userId") String userId, @Query("subCardPhone") String subCardPhone,@Query("mainPhone") String mainPhone);

    /**
     * Mixes both kinds of parameter: only password goes in the form body, while the other six,
     * including amount, are in the query string. Amount is a String, so the caller fixes its
     * format; for example "12.50" is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("/api/accountInfo/elratorAccountPay")
    Observable<BaseResult<AccountEntity>> AccountPay(@Query("userId") String userId, @Query("orderId") String orderId, @Query("accountNo") String accountNo,
                                                     @Query("amount") String amount,@Field("password") String password, @Query("payAccountNo") String payAccountNo,
                                                     @Query("userPhone") String userPhone);

    /**
     * Returns no payload; whether the request worked is read from BaseResult.code alone.
     */
    @POST("/api/account/verificationCode")
    Observable<BaseResult<EmptyModel>> verificationCode(@Query("language") String language, @Query("timeLong") String timeLong, @Query("userPhone") String userPhone);

    /**
     * The UserEntity returned here is the same type CommonInterceptor reads back from SpUtils
     * under USER_INFO when deciding whether to send the token header.
     */
    @POST("/api/account/phoneValidationLogin")
    Observable<BaseResult<UserEntity>> phoneValidationLogin(@Query("userPhone") String userPhone, @Query("code") String code, @Query("deviceId") String deviceId);

    /**
     * Sends the same deviceId parameter that phoneValidationLogin takes, alongside userId.
     */
    @POST("/api/account/loginOut")
    Observable<BaseResult<EmptyModel>> loginOut(@Query("userId") String userId, @Query("deviceId") String deviceId);

    @POST("/api/account/queryUserInfo")
    Observable<BaseResult<UserInfoEntity>> queryUserInfo(@Query("userId") String userId, @Query("userPhone") String userPhone);

    /**
     * Identified by userPhone only, with no userId, and its payload is a PayPasswordEntity rather
     * than EmptyModel.
     */
    @POST("/api/wave/pay/sendPasswordModifyVerification")
    Observable<BaseResult<PayPasswordEntity>> getPayPasswordCode(@Query("userPhone") String userPhone);

    /**
     * Both password and confirmPassword go in the form body; nothing here compares them, so any
     * matching check happens before the call or on the server.
     */
    @FormUrlEncoded
    @POST("/api/wave/pay/wavePaySetPassword")
    Observable<BaseResult<EmptyModel>> setPayPassword(@Query("userId") String userId, @Field("password") String password, @Field("confirmPassword") String confirmPassword);

    /**
     * Same body as setPayPassword plus a code query value, sent to a different path.
     */
    @FormUrlEncoded
    @POST("/api/wave/pay/verificationPasswordModify")
    Observable<BaseResult<EmptyModel>> setFirstPayPassword(@Query("userId") String userId, @Field("password") String password, @Field("confirmPassword") String confirmPassword, @Query("code") String code);

    /**
     * oldPassword is the only form field; userId stays in the URL.
     */
    @FormUrlEncoded
    @POST("/api/wave/pay/checkOldPassword")
    Observable<BaseResult<EmptyModel>> checkOldPassword(@Query("userId") String userId, @Field("oldPassword") String oldPassword);

    /**
     * Retrofit never uses the method name, only the annotated path, so renaming checkCode is
     * harmless while editing the path string changes which route is called.
     */
    @POST("/api/wave/pay/chackVerificationCode")
    Observable<BaseResult<EmptyModel>> checkCode(@Query("userPhone") String userPhone, @Query("code") String code);

    /**
     * Only userId is sent, and with an EmptyModel payload the answer is carried by BaseResult.code
     * and msg.
     */
    @POST("/api/wave/pay/checkWavePaySetFirstTime")
    Observable<BaseResult<EmptyModel>> checkPayPassword(@Query("userId") String userId);

    /**
     * 获取App版本
     */
    @POST("/api/checkAppVersion")
    Observable<BaseResult<VersionEntity>> checkAppVersion(@Query("appVersionName") String appVersionName, @Query("mobileSystem") String mobileSystem);

    /**
     * 获取所有的产品包的 JSON
     *
     * @param language
     */
    @POST("/api/pvlorder/selectpro")
    Observable<BaseResult<ArrayList<ProductEntity>>> getProductList(@Query("language") String language, @Query("rank") String rank);

    /**
     * 订单创建
     */
    @POST("/api/pvlorder/addpvlorder")
    Observable<BaseResult<String>> generateOrder(@Query("proName") String proName, @Query("hour") String hour, @Query("proId") String proId,
                                                 @Query("userId") String userId, @Query("memberUsername") String memberUsername, @Query("payAmount") String payAmount,
                                                 @Query("currencyUnit") String currencyUnit, @Query("sourceType") String sourceType, @Query("storeName") String storeName);
    /**
     * 订单创建
     */
    @POST("/api/pvlorder/createOrderInfo")
    Observable<BaseResult<OrderInfo>> createOrder(@Query("foilNum") String foilNum, @Query("jetboardNum") String jetboardNum, @Query("packageName") String packageName,
                                                  @Query("packageId") String packageId,@Query("proName") String proName, @Query("hour") String hour,
                                                  @Query("userId") String userId, @Query("memberUsername") String memberUsername, @Query("payAmount") String payAmount,
                                                  @Query("currencyUnit") String currencyUnit, @Query("sourceType") String sourceType, @Query("storeName") String storeName);

    @POST("/api/activation/checkDeviceAuthenticity")
    Observable<BaseResult<DeviceEntity>> checkSn(@Query("deviceCode") String deviceCode,@Query("btDeviceCode") String btDeviceCode,@Query("macDeviceCode") String macDeviceCode);

    /**
     * Shares its path with getQuerPagePrice; this variant omits foilNum and jetboardNum, so the
     * server receives those parameters as absent.
     */
    @POST("/api/pvlProductInfo/queryPvlProductInfo")
    Observable<BaseResult<OrderInfoEntity>> queryOrderInfo(@Query("userId") String userId, @Query("prodType") String prodType, @Query("storeName") String storeName);

    /**
     * The data is parsed as a single MasterCardEntity object, not an ArrayList as getProductList
     * uses.
     */
    @POST("/api/publicCardInfo/queryMyMainCardList")
    Observable<BaseResult<MasterCardEntity>> MasterCardList(@Query("userId") String userId, @Query("accountNo") String accountNo,@Query("userPhone") String userPhone);

    /**
     * Unlike MasterCardList, sends no userPhone.
     */
    @POST("/api/publicCardInfo/queryMySubCardList")
    Observable<BaseResult<SecondCardEntity>> getSecondCardList(@Query("userId") String userId, @Query("accountNo") String accountNo);

    /**
     * password goes in the form body while the four identifiers, including subCardPhone, stay in
     * the query string.
     */
    @FormUrlEncoded
    @POST("/api/publicCardInfo/addSubCardAccount")
    Observable<BaseResult<EmptyModel>> getAddSecondCard(@Query("userId") String userId,@Query("accountNo") String accountNo,@Query("userPhone") String userPhone
            ,@Query("subCardPhone") String subCardPhone,@Field("password") String password);

    /**
     * The lookup is keyed by userId and orderId together.
     */
    @POST("/api/afterSaleInfo/getAfterSaleSupport")
    Observable<BaseResult<AfterSaleEntity>> getAfterSale(@Query("userId") String userId, @Query("orderId") String orderId);

    /**
     * Both userId and userPhone are sent; the payload is a BalanceEntity.
     */
    @POST("/api/accountInfo/queryAccountCurrentBalance")
    Observable<BaseResult<BalanceEntity>> queryBalance(@Query("userId") String userId, @Query("userPhone") String userPhone);

    /**
     * payStatus is a String, so the caller chooses its encoding; the result type is OrderEntity,
     * the same as selectOrderState.
     */
    @POST("/api/pvlorder/updatetype")
    Observable<BaseResult<OrderEntity>> updateOrder(@Query("orderId") String orderId, @Query("payStatus") String payStatus);

    /**
     * 更改解锁状态
     */
    @POST("/api/pvlorder/updateUnlockStatus")
    Observable<BaseResult<EmptyModel>> updateUnlockStatus(@Query("orderId") String orderId, @Query("proId") String proId, @Query("proName") String proName);

    /**
     * Only userId is sent, and the payload is an OrderStatusEntity.
     */
    @POST("/api/pvlorder/queryMyOrdersInUse")
    Observable<BaseResult<OrderStatusEntity>> queryOrderStatus(@Query("userId") String userId);

    /**
     * pageNum and pageSize are passed verbatim as Strings, for example "2" and "10", so any page
     * numbering rule lives with the caller and the server.
     */
    @POST("/api/message/queryMyMessageInfo")
    Observable<BaseResult<PushEntity>> getPushList(@Query("userId") String userId,@Query("userPhone") String userPhone, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * Uses the same paging parameters as getPushList but is keyed by userId only.
     */
    @POST("/api/pvlorder/souserid")
    Observable<BaseResult<OrderListEntity>> getOrderList(@Query("userId") String userId, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * Sends the same userId and userPhone pair as getPushList, without paging.
     */
    @POST("/api/message/updateMessage")
    Observable<BaseResult<EmptyModel>> getUpdateMessage(@Query("userId") String userId, @Query("userPhone") String userPhone);

    /**
     * Same arguments as getUpdateMessage, on a different path.
     */
    @POST("/api/message/clearMyMessageInfo")
    Observable<BaseResult<EmptyModel>> getDeletePushMessage(@Query("userId") String userId, @Query("userPhone") String userPhone);

    /**
     * Needs only userId, whereas the other message endpoints also send userPhone.
     */
    @POST("/api/message/queryNoReadMessage")
    Observable<BaseResult<ReadMessageEntity>> getQuerMessage(@Query("userId") String userId);

    /**
     * The query key out_trade_no uses underscores, unlike the camelCase keys elsewhere, and must
     * match the server's parameter name exactly.
     */
    @POST("/api/pvlorder/Selectstatus")
    Observable<BaseResult<OrderEntity>> selectOrderState(@Query("out_trade_no") String out_trade_no, @Query("sourceType") String sourceType);

    /**
     * Reuses queryOrderInfo's path and first three parameters, adding foilNum and jetboardNum, the
     * same two values createOrder sends.
     */
    @POST("/api/pvlProductInfo/queryPvlProductInfo")
    Observable<BaseResult<OrderInfoEntity>> getQuerPagePrice(@Query("userId") String userId, @Query("prodType") String prodType, @Query("storeName") String storeName,
                                                             @Query("foilNum") String foilNum, @Query("jetboardNum") String jetboardNum);

}
