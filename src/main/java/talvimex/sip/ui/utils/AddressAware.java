package talvimex.sip.ui.utils;

/**
 * Simple interface to mark view that could be linked with an address text widget
 * 与 AddressText 相关联的辅助接口
 */
public interface AddressAware {
	/**
	 * Implementers keep the given widget and act on its text later.
	 */
	public void setAddressWidget(AddressText text);
}
