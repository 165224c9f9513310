// Stand-in for the document reader SDK's CoreScenarioUtil: looks up the scenarios that initialization made available.
package com.ralnevio.documentreader.api.internal.core;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

public class CoreScenarioUtil {
    public static boolean isScenariosExist() {
        return !DocumentReader.Instance().availableScenarios.isEmpty();
    }

    public static boolean hasAnyScenarioWithUvTorch() {
        for (DocumentReaderScenario scenario : DocumentReader.Instance().availableScenarios) {
            if (scenario.uvTorch) return true;
        }
        return false;
    }

    /**
     * The scenario the process params name; online processing needs no local scenario list.
     */
    public static DocumentReaderScenario getDefaultScenario(OnlineProcessingConfig config) {
        String name = config != null ? config.getProcessParam().getScenario() : DocumentReader.Instance().processParams().getScenario();
        for (DocumentReaderScenario scenario : DocumentReader.Instance().availableScenarios) {
            if (scenario.name.equals(name)) return scenario;
        }
        if (config == null) return null;
        DocumentReaderScenario scenario = new DocumentReaderScenario();
        scenario.name = name;
        return scenario;
    }

    public static void clearScenarios() {
        DocumentReader.Instance().availableScenarios.clear();
    }
}
