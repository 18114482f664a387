package com.dalsavel.tsm.tct.citybus.struct;

import java.util.List;

/**
 * Banner pictures response (1027).
 */
public class Struct_Advance {

    public String reqCode;

    public String respStatus;

    public String respMsg;

    public List<PicInfosBean> picInfos;
}
