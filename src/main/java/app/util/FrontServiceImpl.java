package app.util;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.HttpClientHelper;
import com.fenrovel.component.provider.impl.IFrontService;
import org.apache.http.message.BasicNameValuePair;
import com.fenrovel.util.function.Product;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 前置机服务提供者实现类。
 * */
public class FrontServiceImpl implements IFrontService {
	private static Logger logger = LoggerFactory
			.getLogger(FrontServiceImpl.class);
	private FrontType frontType;
	private static Map<FrontType, IFrontService> instances = new HashMap<FrontType, IFrontService>();
	private int maxAddresses = 4;
	private int currentIndex = -1;
	private int timeout = -1;
	private long lastUpdateTime = System.currentTimeMillis();
	private String baseUrl = null;
	private HttpClientHelper httpClient = new HttpTransport();
	private List<String> addresses = new ArrayList<String>();
	private Map<String, String> params = null;

	private String serverName = null;

	private FrontServiceImpl(FrontType frontType, String serverName) {
		this.frontType = frontType;
		baseUrl = PhoneSystemStatus.getFrontUrl() + frontType.name() + "/";//$NON-NLS-1$
		String number = ProviderFactory.getStatusProvider()
				.getPreference("front", "number");//$NON-NLS-1$//$NON-NLS-2$
		String time_out = ProviderFactory.getStatusProvider().getPreference("front",//$NON-NLS-1$
				"timeout");//$NON-NLS-1$
		this.maxAddresses = StringUtils.parseIntOrDefault(number, 4);
		this.timeout = StringUtils.parseIntOrDefault(time_out, 600);
		this.serverName = serverName;
		logger.info("get FrontServiceProvider instance server:{}", baseUrl);//$NON-NLS-1$
	}

	/**
	 * 获取前置机服务提供者实现类实例.
	 * 
	 * @param ft
	 *            前置机类型
	 * @param serverName
	 *            请求参数id的值
	 * 
	 */
	public static IFrontService getInstance(FrontType ft, String serverName) {
		IFrontService ifs = null;
		if (instances.containsKey(ft)) {
			ifs = instances.get(ft);
		} else {
			ifs = new FrontServiceImpl(ft, serverName);
			FrontServiceImpl.instances.put(ft, ifs);
		}
		return ifs;
	}

	/**
	 * 初始化参数.
	 * 
	 * @param t
	 *            请求参数id的值，为空时取默认值
	 */
	private List<BasicNameValuePair> buildParams(String t) {
		if (this.params == null) {
			this.params = new HashMap<String, String>();
			if (t != null)
				this.params.put("id", t);//$NON-NLS-1$
			else if (ProviderFactory.getStatusProvider().getUid() != null)
				this.params.put("id", ProviderFactory.getStatusProvider().getUid());//$NON-NLS-1$
			else
				this.params.put("id", "0");//$NON-NLS-1$//$NON-NLS-2$
			this.params.put("p", "a");//$NON-NLS-1$//$NON-NLS-2$
			this.params.put("v", String.valueOf(4));//$NON-NLS-1$
			this.params.put("sv", ProviderFactory.getStatusProvider().getAppVersion());//$NON-NLS-1$
			this.params.put("az", PhoneSystemStatus.getProductName());//$NON-NLS-1$
		}
		Map<String, String> map = this.params;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (String key : map.keySet()) {
			params.add(new BasicNameValuePair(key, map.get(key)));
		}
		return params;
	}

	/**
	 * 获取下一个索引.
	 * 
	 * 
	 */
	private int nextIndex() {
		if (maxAddresses <= 1) {
			maxAddresses = 1;
			currentIndex = 1;
		} else if (currentIndex <= 0) {
			currentIndex = (int) (System.currentTimeMillis() % maxAddresses) + 1;
		} else {
			currentIndex++;
			if (currentIndex > maxAddresses) {
				currentIndex = 1;
			}
		}
		return currentIndex;
	}

	/**
	 * 获取IP地址
	 * 
	 * @return String[]
	 */
	@Override
	public final String[] getUrls() {
		return this.fetchAddresses(serverName);
	}

	/**
	 * 获取IP地址
	 * 
	 * @param t
	 *            请求参数id的值，为空时取默认值
	 * @return String[]
	 */
	private synchronized String[] fetchAddresses(String t) {
		if (addresses.size() <= 0 || timeout <= 0
				|| (System.currentTimeMillis() - lastUpdateTime) > timeout * 1000) {
			int maxTry = this.nextIndex();
			boolean backup = false;
			for (int i = 0; i <= maxTry + 1; i++) {
				try {

					if (baseUrl != null) {
						String addr = this.httpClient.fetchWithParams(
								baseUrl == null ? null : Product.sprint.isEnable() ? baseUrl : baseUrl
										.replaceFirst("n", String.valueOf(currentIndex)),//$NON-NLS-1$
								this.buildParams(t));
						logger.info("url:{}", addr);//$NON-NLS-1$
						String result = this.httpClient.fetchText(addr);
						logger.info("result:{}", result);//$NON-NLS-1$
						this.parseResult(result);
						lastUpdateTime = System.currentTimeMillis();
						backup = true;
						break;
					}
				} catch (IOException e) {
					this.nextIndex();
					logger.error("", e);//$NON-NLS-1$
					logger.info("number:{},current:{}", maxTry, currentIndex);//$NON-NLS-1$
				} catch (VTDNavParserException e) {
					this.nextIndex();
					logger.error("", e);//$NON-NLS-1$
					break;
				}
			}
			if (!backup) {
				try {
					String addr = this.httpClient.fetchWithParams(
							PhoneSystemStatus.getDefaultFrontUrl() + frontType.name() + "/", this.buildParams(t));//$NON-NLS-1$
					logger.info("url:{}", addr);//$NON-NLS-1$
					String result = this.httpClient.fetchText(addr);
					logger.info("result:{}", result);//$NON-NLS-1$
					this.parseResult(result);
					lastUpdateTime = System.currentTimeMillis();
				} catch (IOException e) {
					logger.error("", e);//$NON-NLS-1$
				} catch (VTDNavParserException e) {
					logger.error("", e);//$NON-NLS-1$
				}
			}
			if (addresses.size() == 0) {
				switch (this.frontType) {
				case download:
					this.addresses.add(PhoneSystemStatus.getDefaultDownloadUrl());
					break;
				case server:
					this.addresses.add(PhoneSystemStatus.getDefaultServerUrl());
					break;
				case stat:
					this.addresses.add(PhoneSystemStatus.getStatisticUrl());
					break;
				}
			}
			logger.debug("{}:{}", this.frontType, addresses.size());//$NON-NLS-1$
			return this.addresses.toArray(new String[this.addresses.size()]);
		} else {
			return this.addresses.toArray(new String[this.addresses.size()]);
		}
	}

	/**
	 * 解析请求结果.
	 * 
	 * @param result
	 *            请求结果
	 * @throws VTDNavParserException
	 *             IMXML处理异常
	 */
	private void parseResult(String result) throws VTDNavParserException {
		if (result != null) {
			IParser iVTDNav = ProviderFactory.getDocumentProvider().parseXml(result.getBytes());
			if (iVTDNav.isMatch("body")) {//$NON-NLS-1$
				try {
					String text = iVTDNav.getChildText("n");//$NON-NLS-1$
					int num = StringUtils.parseIntOrDefault(text, 0);
					if (num > 0)
						ProviderFactory.getStatusProvider().checkPackage("front",//$NON-NLS-1$
								"number", String.valueOf(num));//$NON-NLS-1$
					text = iVTDNav.getChildText("timeout");//$NON-NLS-1$
					int timeOut = StringUtils.parseIntOrDefault(text, 0);
					if (timeOut > 0)
						ProviderFactory.getStatusProvider().checkPackage("front",//$NON-NLS-1$
								"timeout", String.valueOf(timeOut));//$NON-NLS-1$
					this.addresses.clear();
					if (iVTDNav.toFirstChild("address")) {//$NON-NLS-1$
						do {
							this.addresses.add(iVTDNav.getText());
						} while (iVTDNav.toNext("address"));//$NON-NLS-1$
					}
				} catch (Exception e) {
					throw new VTDNavParserException(e);
				}
				if (this.addresses.size() <= 0)
					throw new VTDNavParserException(
							"Can't parser result without address element");//$NON-NLS-1$
			} else
				throw new VTDNavParserException(
						"Can't parser result without body root element");//$NON-NLS-1$
		}
	}
}
