/*
 * Maps flow module codes to fragment instances through a process-wide singleton. A
 * FlowConstants.ModuleCode is first translated to the local FragmentCode and then resolved to a
 * fragment, and codes with no translation yield null. Each factory instance creates its fragments
 * once, as fields, and returns the same objects on every call, except the message fragment, which
 * is built fresh each time. Replacing the singleton through newInstance therefore also replaces
 * every cached fragment.
 */
package com.lantelio.videoidkyc.ui.base;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.videoidkyc.modules.fragments.datacompare.DataCompareModule;
import com.lantelio.videoidkyc.modules.fragments.kycstart.KycStartStepsModule;
import com.lantelio.videoidkyc.modules.fragments.msg.MsgModule;
import com.lantelio.videoidkyc.modules.fragments.contact.ContactDetailInputModule;
import com.lantelio.videoidkyc.modules.fragments.contact.OtpModule;
import com.lantelio.videoidkyc.modules.fragments.product.ProductSelectModule;
import com.lantelio.videoidkyc.modules.fragments.result.ResultModule;
import com.lantelio.videoidkyc.modules.fragments.upload.UploadDocModule;
import com.lantelio.videoidkyc.modules.fragments.verify.VerifyDetailsModule;
import com.lantelio.videoidkyc.modules.fragments.xmlwedo.XmlWedoAadhaarInputModule;
import com.lantelio.videoidkyc.modules.fragments.xmlwedo.XmlWedoOtpInputModule;
import com.lantelio.vikycapi.FlowConstants;

public class SimpleModuleFactory extends ModuleFactory<SimpleModuleFactory.FragmentCode> {

    /**
     * Shared singleton. Both accessors lock on the class, so lazy creation and replacement cannot
     * interleave.
     */
    private static SimpleModuleFactory instance;

    private SimpleModuleFactory() { }

    private static synchronized void createInstance() {
        instance = new SimpleModuleFactory();
    }

    /**
     * Creates the singleton on the first call and returns that same object afterwards until
     * newInstance replaces it.
     */
    public static synchronized SimpleModuleFactory getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Callers still holding the previous instance keep its fragments, while later getInstance
     * calls see the new one.
     */
    public static synchronized SimpleModuleFactory newInstance() {
        // Replaces any existing instance with a new one
        createInstance();
        return instance;
    }

    public enum FragmentCode {
        CONTACT_DETAIL_INPUT, OTP, VERIFY_DETAILS, KYC_START_STEPS, PRODUCT_SELECT, RESULT, UPLOAD_DOC, XML_WEDO_AADHAAR_INPUT, XML_WEDO_OTP_INPUT, DATA_COMPARE, MSG
    }

    /**
     * Created once per factory instance, when the factory is constructed, and returned unchanged
     * by every lookup for its code.
     */
    private DataCompareModule dataCompareFragment = new DataCompareModule();
    private KycStartStepsModule kycStartStepsFragment = new KycStartStepsModule();
    private ContactDetailInputModule contactDetailInputFragment = new ContactDetailInputModule();
    private OtpModule otpFragment = new OtpModule();
    private ProductSelectModule productSelectFragment = new ProductSelectModule();
    private ResultModule resultFragment = new ResultModule();
    private UploadDocModule uploadDocFragment = new UploadDocModule();
    private VerifyDetailsModule verifyDetailsFragment = new VerifyDetailsModule();
    private XmlWedoAadhaarInputModule xmlWedoAadhaarInputFragment = new XmlWedoAadhaarInputModule();
    private XmlWedoOtpInputModule xmlWedoOtpInputFragment = new XmlWedoOtpInputModule();

    @Override
    public ModuleFragment getModuleFragment(FragmentCode fragmentCode) {
        // A null code throws NullPointerException at this switch rather than reaching the null
        // return.
        switch (fragmentCode) {
            case CONTACT_DETAIL_INPUT:
                return contactDetailInputFragment;
            case OTP:
                return otpFragment;
            case VERIFY_DETAILS:
                return verifyDetailsFragment;

            case KYC_START_STEPS:
                return kycStartStepsFragment;

            case PRODUCT_SELECT:
                return productSelectFragment;
            case RESULT:
                return resultFragment;
            case UPLOAD_DOC:
                return uploadDocFragment;
            case XML_WEDO_AADHAAR_INPUT:
                return xmlWedoAadhaarInputFragment;
            case XML_WEDO_OTP_INPUT:
                return xmlWedoOtpInputFragment;
            case DATA_COMPARE:
                return dataCompareFragment;
            case MSG:
            {
                // Unlike the other codes, a new message fragment is created on every call, so no
                // fragment state carries over from one message step to the next.
                return new MsgModule();
            }
        }
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(FlowConstants.ModuleCode moduleCode) {

        FragmentCode fragmentCode;
        // Translates the flow's code to a FragmentCode and then reuses the lookup above; a null
        // moduleCode throws NullPointerException here.
        switch (moduleCode) {
            case XML_WEDO_AADHAAR_INPUT:
                fragmentCode = FragmentCode.XML_WEDO_AADHAAR_INPUT;
                break;
            case XML_WEDO_OTP_INPUT:
                fragmentCode = FragmentCode.XML_WEDO_OTP_INPUT;
                break;
            case OTP:
                fragmentCode = FragmentCode.CONTACT_DETAIL_INPUT;
                break;
            case UPLOAD_DOC:
                fragmentCode = FragmentCode.UPLOAD_DOC;
                break;
            case VERIFY_DETAILS:
                fragmentCode = FragmentCode.VERIFY_DETAILS;
                break;
            case RESULT:
                fragmentCode = FragmentCode.RESULT;
                break;
            case PRODUCT_SELECT:
                fragmentCode = FragmentCode.PRODUCT_SELECT;
                break;
            case KYC_START_STEPS:
                fragmentCode = FragmentCode.KYC_START_STEPS;
                break;
            case DATA_COMPARE:
                fragmentCode = FragmentCode.DATA_COMPARE;
                break;
            case MSG:
            {
                fragmentCode = FragmentCode.MSG;
                break;
            }
            // Any module code not listed above has no fragment in this factory and returns null.
            default:
                return null;
        }
        return getModuleFragment(fragmentCode);
    }
}
