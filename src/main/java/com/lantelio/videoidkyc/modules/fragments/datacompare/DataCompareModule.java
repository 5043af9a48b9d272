/*
 * Decides the flow route by name. start compares the OCR name field of the last document scan with
 * the stored customer name, shows both and records whether they match. The primary button then
 * finishes with success or failure from that stored result.
 */
package com.lantelio.videoidkyc.modules.fragments.datacompare;

import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/**
 * Compares the name read from the last scanned document with the customer's name; a mismatch
 * fails the module (the flow's fail route).
 */
public class DataCompareModule extends KycModule {

    /**
     * Written by start and read by onPrimaryClicked; false until start has run.
     */
    private boolean matched;

    @Override
    public void start(Map<String, String> moduleParams) {
        DocScanner.DocScannerResult scan = dm().getLastDocScannerResult();
        String scannedName = scan != null ? scan.getOcrField(DocScanner.OCR_KEY_NAME) : null;
        String customerName = dm().getCustomerName();
        // Both names are trimmed and compared ignoring case, so " ABC " matches "abc". A missing
        // scan, missing name field or missing customer name counts as a mismatch.
        matched = scannedName != null && customerName != null && scannedName.trim().equalsIgnoreCase(customerName.trim());
        // A missing name shows as the text "null" through string concatenation.
        showMessage("Document: " + scannedName + "\nCustomer: " + customerName
                + (matched ? "\nThe details match." : "\nThe details do not match."));
        primaryBtn.setText("Proceed");
    }

    @Override
    protected void onPrimaryClicked() {
        finishModule(matched ? FlowModule.FlowModuleResult.Status.SUCCESS : FlowModule.FlowModuleResult.Status.FAILED);
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.DATA_COMPARE;
    }
}
