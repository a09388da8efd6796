// Text record (not built): the DASH representation block of VideoUrlCallback (its list was never used; JsonMapper/RepresentationModel are not in the build).
        JsonMapper jsonMapper = new JsonMapper();
            try {
                // Both markers must be present. The slice runs from the first representations
                // marker to the first "is_final". If "is_final" appears earlier, substring throws
                // and the catch below logs the exception.
                if (htmlContent.contains("all_video_dash_prefetch_representations") && htmlContent.contains("is_final")) {
                    String dashText = htmlContent.substring(htmlContent.indexOf("all_video_dash_prefetch_representations"),
                            htmlContent.indexOf("is_final"));
                    String dashJson = dashText.substring(0, dashText.length() - 4)
                            .replace("all_video_dash_prefetch_representations\\\":[", "")
                            .replace("\\u0025", "%").replace("\\", "");
                    JSONArray jsonArray = new JSONObject(dashJson).getJSONArray("representations");
                    ArrayList<RepresentationModel> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        Log.i("SelraLorAppTAG", "fetchVideoRepresentations() RepresentationModel = " + object);
                        list.add((RepresentationModel) jsonMapper.fromJson(RepresentationModel.class, object.toString()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String message = e.getMessage();
                // When the exception carries no message, requireNonNull throws
                // NullPointerException out of this catch block.
                Objects.requireNonNull(message);
                Log.e("SelraLorAppTAG", message);
            }
