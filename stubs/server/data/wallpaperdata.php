{"wallaperdata": [{"category": "L", "wallpaper_name": "Lake", "wallpaper_thumbnail": "http://updates.example/images/lake_thumb.png", "wallpaper_url": "http://updates.example/images/lake.png", "new_old": "0"},
 {"category": "S", "wallpaper_name": "Sunset", "wallpaper_thumbnail": "http://updates.example/images/sunset_thumb.png", "wallpaper_url": "http://updates.example/images/sunset.png", "new_old": "1"},
 {"category": "X", "wallpaper_name": "Xenon", "wallpaper_thumbnail": "http://updates.example/images/xenon_thumb.png", "wallpaper_url": "http://updates.example/images/xenon.png", "new_old": "1"},
 {"category": "L", "wallpaper_name": "Leaf", "wallpaper_thumbnail": "http://updates.example/images/leaf_thumb.png", "wallpaper_url": "http://updates.example/images/leaf.png", "new_old": "0"},
 {"category": "M", "wallpaper_name": "Mono", "wallpaper_thumbnail": "http://updates.example/images/mono_thumb.png", "wallpaper_url": "http://updates.example/images/mono.png", "new_old": "0"}]}
