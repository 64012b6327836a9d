package lib.core.callback2.api;

import lib.core.callback2.Call;
import lib.core.callback2.Response;

/**
 * 执行一次请求并返回应答的客户端
 */
public interface HttpClient2 {

    Response execute(Call call);
}
