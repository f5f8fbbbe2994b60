{"DataUpgrade":{"appcode":"8"}}
