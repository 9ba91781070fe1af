package talvimex.sip.models;

//人名，号码，分组
public class ContactEntry {
	public String name;
	public String number;
	public String group;
}
