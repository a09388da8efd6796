/*
 * Sends the given ClientReport through the ConfigManager singleton to the "ai" path and parses the
 * reply as a ConfigResponse. onPostExecute then applies the response's settings to the shared
 * AdConfig.
 */
package app.appbrain;

import common.AsyncTaskBase;
import proto.ClientReport;
import proto.ConfigResponse;
import proto.SettingsProto;
import protobuf.BaseParser;
import protobuf.Parser;

public final class ConfigLoadTask extends AsyncTaskBase {
    public final ClientReport config;

    public ConfigLoadTask(ClientReport report) {
        this.config = report;
    }

    @Override
    public final Object doInBackground() {
        try {
            ConfigManager instance = ConfigManager.getInstance();
            ClientReport report = config;

            // getClass() here only forces a null check on the singleton.
            instance.getClass();
            Parser parser = ConfigResponse.DEFAULT_INSTANCE.getParser();
            byte[] response = instance.fetch(report, "ai");
            // A null response or any exception gives null, and onPostExecute ignores null.
            return response == null ? null : ((BaseParser) parser).parse(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        ConfigResponse response = (ConfigResponse) obj;
        // Bit 1 marks the settings field as present. If it is present but null, the default
        // instance is used, so update always gets a non-null object.
        if (response != null && (response.bitField & 1) == 1) {
            AdConfig adConfig = SettingsHolder.settings;
            SettingsProto settings = response.settings;
            if (settings == null) {
                settings = SettingsProto.DEFAULT_INSTANCE;
            }

            adConfig.update(settings);
        }
    }
}
