// Text record (not built): the DASH representation block of WebViewValueCallback kind 1 (its list was never read; its cast always fails, which its handler logs; JsonMapper is not in the build).
                JsonMapper jsonMapper = new JsonMapper();
                    try {
                        // Both markers must be present. The slice runs from the first occurrence
                        // of the representations key up to the first is_final, so an is_final that
                        // comes earlier makes substring throw, and the catch below absorbs it.
                        if (str.contains("all_video_dash_prefetch_representations") && str.contains("is_final")) {
                            String substring6 = str.substring(str.indexOf("all_video_dash_prefetch_representations"), str.indexOf("is_final"));
                            // Cutting the last four characters drops the text just before
                            // is_final. Removing the key prefix, turning the escaped percent sign
                            // into % and stripping every backslash then leaves JSON text that
                            // JSONObject can parse.
                            String replace2 = substring6.substring(0, substring6.length() - 4).replace("all_video_dash_prefetch_representations\\\":[", "").replace("\\u0025", "%").replace("\\", "");
                            JSONArray jSONArray2 = new JSONObject(replace2).getJSONArray("representations");
                            ArrayList arrayList = new ArrayList();
                            for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                                JSONObject jSONObject2 = (JSONObject) jSONArray2.get(i3);
                                Log.i("ClipSaverAppTAG", "fetchVideoRepresentations() RepresentationModel = " + jSONObject2);
                                if (jsonMapper.fromJson(ConnectivityChecker.class, jSONObject2.toString()) != null) {
                                    throw new ClassCastException();
                                }
                                arrayList.add(null);
                            }
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        Log.e("ClipSaverAppTAG", String.valueOf(e5.getMessage()));
                    }
